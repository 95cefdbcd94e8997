/*
 * Bean for one gateway resource, read by b.a from the data field of the resource lookup; the
 * shared mapper ignores any extra JSON fields.
 */
package com.meltatro.gateway.shared.gateway;

/**
 * 网关资源
 */
public class GatewayResource {

    /** 资源编码  */
    private String resourceCode;

    /** 资源完整地址  */
    private String fullResourceUri;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getFullResourceUri() {
        return fullResourceUri;
    }

    public void setFullResourceUri(String fullResourceUri) {
        this.fullResourceUri = fullResourceUri;
    }
}
