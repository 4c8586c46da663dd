/*
 * Adds a Spring Boot actuator web endpoint with id open. Its POST /refresh publishes a
 * RemoteRefreshRouteEvent through the application event publisher and answers with the shared
 * JsonObject.SUCCESS value.
 */
package com.belvefen.kduck.endpoint;

import com.belvefen.kduck.event.RemoteRefreshRouteEvent;
import com.belvefen.kduck.web.json.JsonObject;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.web.annotation.RestControllerEndpoint;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.oauth2.provider.endpoint.FrameworkEndpoint;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RestControllerEndpoint(id = "open")
@RefreshScope
@FrameworkEndpoint
public class ApiEndpoint implements InitializingBean {

    @Autowired
    ApplicationEventPublisher publisher;

    @PostMapping("/refresh")
    @ResponseBody
    public JsonObject busRefreshWithDestination(){
        // The endpoint itself is the event source, and listeners for RemoteRefreshRouteEvent
        // receive the event. The response reports success without checking what the listeners did.
        publisher.publishEvent(new RemoteRefreshRouteEvent(this));
        return JsonObject.SUCCESS;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

    }
}
