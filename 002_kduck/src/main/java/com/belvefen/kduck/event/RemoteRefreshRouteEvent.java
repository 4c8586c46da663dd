package com.belvefen.kduck.event;

import org.springframework.context.ApplicationEvent;

public class RemoteRefreshRouteEvent extends ApplicationEvent {
    /**
     * Create a new ApplicationEvent.
     *
     * @param source the object on which the event initially occurred (never {@code null})
     */
    public RemoteRefreshRouteEvent(Object source) {
        super(source);
    }
}
