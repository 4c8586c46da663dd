package com.belvefen.kduck.domain.todo.entity.valueobject;

public class FunctionOperate {
    private String operateName;
    private ItemState[] itemStates;
    private String operateUrl;

    /**
     * Jackson uses this constructor and the setters to rebuild operations from the operateInfo
     * JSON.
     */
    public FunctionOperate() {}
    public FunctionOperate(String operateName, String operateUrl) {
        this.operateName = operateName;
        this.operateUrl = operateUrl;
    }
    public FunctionOperate(String operateName, String operateUrl,ItemState[] itemStates) {
        this.operateName = operateName;
        this.itemStates = itemStates;
        this.operateUrl = operateUrl;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getOperateUrl() {
        return operateUrl;
    }

    public void setOperateUrl(String operateUrl) {
        this.operateUrl = operateUrl;
    }

    public ItemState[] getItemStates() {
        return itemStates;
    }

    public void setItemStates(ItemState[] itemStates) {
        this.itemStates = itemStates;
    }

    /**
     * An operation that lists no states, null or empty, applies in every state. Otherwise the
     * given state must be one of the listed constants.
     */
    public boolean hasThisState(ItemState itemState) {
        if (itemStates == null || itemStates.length == 0)
            return true;
        for (ItemState state : itemStates) {
            if (state == itemState) {
                return true;
            }
        }
        return false;
    }
}
