/*
 * Gateway response wrapper that adds paging totals to CommonBaseResult; OpenServiceClient maps
 * response bodies into it through TypeRef and toBean.
 */
package com.meltatro.gateway.shared.service.info;

import com.meltatro.gateway.shared.gateway.CommonBaseResult;

public class GatewayResult<T> extends CommonBaseResult<T> {

    /** 当前页数据数量 */
    private Integer dataCount=0;

    /** 总数据数量 */
    private Integer totalDataCount=0;

    /** 总页数 */
    private Integer totalPage=1;

    /** 请求跟踪ID */
    private String requestId;


    public Integer getDataCount() {
        return dataCount;
    }

    public void setDataCount(Integer dataCount) {
        this.dataCount = dataCount;
    }

    public Integer getTotalDataCount() {
        return totalDataCount;
    }

    public void setTotalDataCount(Integer totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    /**
     * totalPage starts at 1 and both counts start at 0, so a result whose paging values are never
     * set reads as one empty page.
     */
    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }
}
