/*
 * Standalone main that posts a JSON user-creation request to a mail service's REST endpoint and
 * prints the reply body. It puts a user id, a department array, a name and a password into a map.
 * Jackson serialises the map, and RestTemplate sends it as UTF-8 JSON.
 */
package com.belvefen.kduck.module;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class Test {
    public static void main(String[] args) throws JsonProcessingException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        Map<String, Object> params = new HashMap<>();
        params.put("userid","test1@school.example");
        // Jackson writes the BigDecimal as a plain JSON number, so the department goes out as a
        // numeric array.
        BigDecimal[] department = {new BigDecimal("5141378928235519302")};
        params.put("department",department);
        params.put("name","测试");
        params.put("password","YOUR_PASSWORD");
        HttpEntity<String> httpEntity = new HttpEntity<>(new ObjectMapper().writeValueAsString(params),headers);
        RestTemplate restTemplate = new RestTemplate();
        // With RestTemplate's default error handling, a non-2xx reply throws here and the print is
        // never reached.
        ResponseEntity<String> jsonResponseEntity =  restTemplate.postForEntity("https://api.exmail.qq.com/cgi-bin/user/create?access_token=YOUR_ACCESS_TOKEN",httpEntity,String.class);
        System.out.println(jsonResponseEntity.getBody());
    }
}
