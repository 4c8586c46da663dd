/*
 * Supplies the next primary key value as a Serializable.
 */
package com.belvefen.kduck.dao.id;

import java.io.Serializable;

/**
 * 主键生成器
 */
public interface IdGenerator {

    Serializable nextId();
}
