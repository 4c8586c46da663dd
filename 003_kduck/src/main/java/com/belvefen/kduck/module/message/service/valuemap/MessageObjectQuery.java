package com.belvefen.kduck.module.message.service.valuemap;

/**
 * 类MessageObjectQuery代表信息体类别.
 *
 */
public class MessageObjectQuery {

}
