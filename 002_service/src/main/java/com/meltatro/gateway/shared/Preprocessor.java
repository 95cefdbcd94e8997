package com.meltatro.gateway.shared;

/**
 * 请求预处理器，发送前按注册顺序执行
 */
public interface Preprocessor {

    /** 执行预处理，处理完成后调用 chain.proceed() 继续 */
    void doProcess(PreChain chain);

    /**
     * 预处理链
     */
    interface PreChain {

        /** 当前请求任务 */
        m<?> getTask();

        /** 执行下一个预处理器 */
        void proceed();
    }
}
