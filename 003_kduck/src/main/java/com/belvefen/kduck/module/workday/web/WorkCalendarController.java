/*
 * Registers a Spring REST controller with no handler methods under the /workDay request path.
 */
package com.belvefen.kduck.module.workday.web;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Swagger tag groups this controller with the workday-related interfaces.
 */
@RestController
@RequestMapping("/workDay")
@Api(tags = "工作日相关接口")
public class WorkCalendarController {

}
