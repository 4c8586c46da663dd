/*
 * Bridges a RemoteRefreshRouteEvent to Zuul. On each such event it publishes a
 * RoutesRefreshedEvent carrying the current RouteLocator, and Zuul reloads its routes in response.
 */
package com.belvefen.kduck.event;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.RoutesRefreshedEvent;
import org.springframework.cloud.netflix.zuul.filters.RouteLocator;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 收到刷新路由事件后通知 Zuul 重新加载路由
 */
@Component
public class RemoteRefreshRouteListener {

    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private RouteLocator routeLocator;

    @EventListener(RemoteRefreshRouteEvent.class)
    public void refreshRoutes() {
        // Spring publishes events synchronously by default, so the route reload finishes before
        // this method returns.
        publisher.publishEvent(new RoutesRefreshedEvent(routeLocator));
    }
}
