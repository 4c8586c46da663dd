/*
 * Describes one process variable restriction, made of key, operator and value, and applies it to a
 * Flowable task query.
 */
package com.belvefen.kduck.bpm.application.condition;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import org.flowable.task.api.TaskQuery;

@Setter
@Getter
public class ProcessVariableCondition {

    private String key;

    private Condition condition;

    /**
     * For EQ_IN and LIKE_IN this must be an Object[], otherwise the cast in and throws
     * ClassCastException; LIKE and LIKE_IN turn each value into a string with String.valueOf.
     */
    private Object value;

    public enum Condition{
        EQ , LIKE, GT, GE, LT , LE, EQ_IN,LIKE_IN
        ;
    }

    /**
     * Adds this restriction to the given query and returns that same query for chaining; a null
     * condition makes the switch throw NullPointerException.
     */
    public TaskQuery and(TaskQuery taskQuery) {
        switch (condition){
            case EQ:
                taskQuery.processVariableValueEquals(key,value);
            break;
            case LIKE:
                taskQuery.processVariableValueLike(key, String.valueOf(value));
                break;
            case GT:
                taskQuery.processVariableValueGreaterThan(key,value);
                break;
            case GE:
                taskQuery.processVariableValueGreaterThanOrEqual(key,value);
                break;
            case LT:
                taskQuery.processVariableValueLessThan(key,value);
                break;
            case LE:
                taskQuery.processVariableValueLessThanOrEqual(key,value);
                break;
            case EQ_IN:
                // Wrapping the values in or and endOr makes them alternatives, e.g. key "status"
                // with {"A","B"} matches status A or status B instead of requiring both.
                taskQuery.or();
                Object[] eqValues = (Object[])value;
                Arrays.stream(eqValues).forEach(v -> {
                    taskQuery.processVariableValueEquals(key,v);
                });
                taskQuery.endOr();
                break;

            case LIKE_IN:
                taskQuery.or();
                Object[] likeValues = (Object[])value;
                Arrays.stream(likeValues).forEach(v -> {
                    taskQuery.processVariableValueLike(key,String.valueOf(v));
                });
                taskQuery.endOr();
                break;
            default:taskQuery.processVariableValueEquals(key,value);
        }
        return taskQuery;
    }

}
