/*
 * Contract for looking up extra user details, returned as a ValueMap, by login id.
 */
package com.belvefen.kduck.security;

import com.belvefen.kduck.service.ValueMap;

public interface UserExtInfo {
   ValueMap getUserExtInfo(String loginId);
}
