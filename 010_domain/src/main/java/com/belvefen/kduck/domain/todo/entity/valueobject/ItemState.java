/*
 * Item lifecycle states, each with the integer code stored in the itemState column.
 */
package com.belvefen.kduck.domain.todo.entity.valueobject;

public enum ItemState {

    TODO(1),//待办事项，等待处理
    DONE(2),//已办事项，已处理完成
    DELETED(3);//已删除
    ItemState(Integer value) {
        this.value = value;
    }
    private final Integer value;

    public Integer getValue() {
        return this.value;
    }

    /**
     * Maps a stored code back to a state: 2 gives DONE, null gives null, and an unknown code such
     * as 4 throws RuntimeException.
     */
    public static ItemState valueOf(Integer value) {
        if (value == null)
            return null;
        for (ItemState itemState : ItemState.values()) {
            if (itemState.getValue().equals(value)) {
                return itemState;
            }
        }
        throw new RuntimeException(ItemState.class+"未找到匹配的枚举对象："+value);
    }
}
