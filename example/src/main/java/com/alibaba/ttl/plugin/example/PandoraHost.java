/*
 * Runs the plugin service's init, start and stop outside a container with an empty Context and
 * prints the service name on success. A PandoraException from any step prints its message and ends
 * the process with status 1, so stop runs only after a successful start.
 */
package com.alibaba.ttl.plugin.example;

import com.alibaba.ttl.plugin.service.TtlPandoraServiceImpl;
import com.taobao.pandora.api.service.Context;
import com.taobao.pandora.common.exception.PandoraException;

/**
 * 示例：像 Pandora 容器那样加载插件服务，依次调用 init、start、stop
 */
public class PandoraHost {

    public static void main(String[] args) {
        TtlPandoraServiceImpl service = new TtlPandoraServiceImpl();
        Context context = new Context() {
        };
        try {
            service.init(context);
            service.start(context);
            System.out.println(service.getName() + " started");
            service.stop(context);
        } catch (PandoraException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }
}
