package com.belvefen.kduck.domain.todo.entity;

import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.CustomFieldValue;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;

import java.util.Date;
import java.util.List;

/**
 * 待办事项
 */
public class TodoItem {

    private String itemId;
    /**
     * 指派人
     */
    private AssignUser assignUser;
    /**
     * Only the setter writes this field; none of the lifecycle methods set the assignment date.
     */
    private Date assignDate;
    /**
     * 处理人
     */
    private ProcessUser processUser;
    /**
     * Filled with the current time by itemComplete. It stays null while the item is open unless
     * set directly.
     */
    private Date processDate;
    /**
     * 待办人
     */
    private TodoUser[] todoUsers;
    /**
     * 新建的事项为待办状态
     */
    private ItemState state = ItemState.TODO;
    private String itemCode;
    private String itemName;
    private String itemGroup;
    private String itemType;
    private String itemIcon;
    /**
     * 业务主键
     */
    private String businessId;
    /**
     * 业务字段
     */
    private CustomFieldValue[] fieldValues = new CustomFieldValue[0];
    /**
     * 功能操作
     */
    private FunctionOperate[] operates = new FunctionOperate[0];

    /**
     * 待办事项完成
     * @param processUser 处理人
     * @return 当前事项
     */
    public TodoItem itemComplete(ProcessUser processUser) {
        this.processUser = processUser;
        // The completion time is read from the clock at the moment of the call, not passed in.
        this.processDate = new Date();
        this.state = ItemState.DONE;
        return this;
    }

    /**
     * 待办事项分配给其他人，替换原有待办人
     * @param todoUsers 新的待办人
     * @return 当前事项
     */
    public TodoItem itemAssign(List<TodoUser> todoUsers) {
        this.todoUsers = todoUsers.toArray(new TodoUser[0]);
        return this;
    }

    /**
     * 待办事项删除
     * @return 当前事项
     */
    public TodoItem itemDelete() {
        this.state = ItemState.DELETED;
        return this;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public AssignUser getAssignUser() {
        return assignUser;
    }

    public void setAssignUser(AssignUser assignUser) {
        this.assignUser = assignUser;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public ProcessUser getProcessUser() {
        return processUser;
    }

    public void setProcessUser(ProcessUser processUser) {
        this.processUser = processUser;
    }

    public Date getProcessDate() {
        return processDate;
    }

    public void setProcessDate(Date processDate) {
        this.processDate = processDate;
    }

    /**
     * Returns the stored array itself, so writing into it changes the item. It is null until set,
     * unlike the field value and operation arrays, which start empty.
     */
    public TodoUser[] getTodoUsers() {
        return todoUsers;
    }

    public void setTodoUsers(TodoUser[] todoUsers) {
        this.todoUsers = todoUsers;
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public CustomFieldValue[] getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(CustomFieldValue[] fieldValues) {
        this.fieldValues = fieldValues;
    }

    public FunctionOperate[] getOperates() {
        return operates;
    }

    public void setOperates(FunctionOperate[] operates) {
        this.operates = operates;
    }
}
