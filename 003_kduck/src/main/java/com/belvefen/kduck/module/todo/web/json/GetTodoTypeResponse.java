package com.belvefen.kduck.module.todo.web.json;

/**
 * 待办事项类型（接口返回 null 数据，尚无字段）
 */
public class GetTodoTypeResponse{
}
