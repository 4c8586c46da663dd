/*
 * Starts a small Spring Boot context with MockMvc and calls a demo controller to check four
 * things. SpringBeanUtils gets the context. ValueMapArgumentResolver fills an unannotated ValueMap
 * subclass from the query string. A JsonException becomes a code -1 body. A ValueMap marked
 * @RequestBody is left to Spring's JSON reading.
 */
package com.belvefen.kduck.web;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.SpringBeanUtils;
import com.belvefen.kduck.web.configuration.ValueMapArgumentConfiguration;
import com.belvefen.kduck.web.exception.JsonException;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import java.util.Collections;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@SpringBootTest
@AutoConfigureMockMvc
class WebTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({ValueMapArgumentConfiguration.class, SpringBeanUtils.class, DemoController.class})
    static class Config {
    }

    /**
     * An empty subclass, so the resolver's isAssignableFrom check and its instantiateClass call
     * run on a type other than ValueMap itself.
     */
    public static class DemoQuery extends ValueMap {
    }

    @RestController
    static class DemoController {

        @GetMapping("/demo")
        public JsonObject list(DemoQuery query, Page page) {
            // The query is wrapped in a one-element list, so its parameters come back under
            // data[0] next to the page numbers.
            return new JsonPageObject(page, Collections.singletonList(query));
        }

        @GetMapping("/fail")
        public JsonObject fail() {
            try {
                // Thrown and caught in place, so the body is built from the exception's own
                // getData (null), getCode (-1) and message.
                throw new JsonException("bad");
            } catch (JsonException e) {
                return new JsonObject(e.getData(), e.getCode(), e.getMessage());
            }
        }

        @PostMapping("/body")
        public JsonObject body(@RequestBody ValueMap body) {
            // Spring reads this body from the JSON, because @RequestBody makes the resolver's
            // supportsParameter return false.
            return new JsonObject(body);
        }
    }

    @Autowired
    private MockMvc mvc;

    @Test
    void valueMapQueryAndPage() throws Exception {
        // A non-null result shows the context has already set SpringBeanUtils' static field.
        assertNotNull(SpringBeanUtils.getBean(DemoController.class));
        // name occurs once and is stored as "x", while ids occurs twice and is stored as the array
        // ["1","2"]; currentPage=2 is read into the page, whose pageSize is expected to be 10 when
        // none is given.
        mvc.perform(get("/demo?name=x&ids=1&ids=2&currentPage=2"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.currentPage").value(2))
                .andExpect(jsonPath("$.pageSize").value(10))
                .andExpect(jsonPath("$.data[0].name").value("x"))
                .andExpect(jsonPath("$.data[0].ids", contains("1", "2")));
    }

    @Test
    void jsonExceptionBody() throws Exception {
        // The strict match checks code -1, the message and a null data, with no extra properties.
        mvc.perform(get("/fail")).andExpect(content().json("{\"code\":-1,\"message\":\"bad\",\"data\":null}", true));
    }

    @Test
    void annotatedValueMapLeftToSpring() throws Exception {
        // fromQuery=1 must not show up in data, so the strict match shows that only the JSON body
        // filled the ValueMap.
        mvc.perform(post("/body?fromQuery=1").contentType(MediaType.APPLICATION_JSON).content("{\"a\":\"b\"}"))
                .andExpect(content().json("{\"code\":0,\"message\":null,\"data\":{\"a\":\"b\"}}", true));
    }
}
