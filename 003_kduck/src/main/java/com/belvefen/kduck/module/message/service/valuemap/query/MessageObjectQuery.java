/*
 * Declares an empty class with no fields, methods or ValueMap parent.
 */
package com.belvefen.kduck.module.message.service.valuemap.query;

public class MessageObjectQuery {

}
