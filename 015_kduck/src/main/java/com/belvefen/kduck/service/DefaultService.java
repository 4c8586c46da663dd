/*
 * Generic data access keyed by entity code: the code is resolved to table and field definitions,
 * and each operation either builds SQL from them or runs a QuerySupport made by the builders.
 * Builder SQL passes through toJdbcSql, which turns #{name} placeholders into JDBC ? markers and
 * collects the values in order, before JdbcTemplate runs it. Reads go through query, which names
 * result columns from the query's attribute list or, beyond it, from column names, and can trim
 * each row with a NameFieldFilter. Inserts assign primary keys in prepareId first, then batch rows
 * by column set.
 */
package com.belvefen.kduck.service;

import com.belvefen.kduck.dao.NameFieldFilter;
import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.definition.BeanFieldDef;
import com.belvefen.kduck.dao.id.IdGenerator;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Service;

/**
 * 通用的数据服务：按实体编码（表名或视图名）增删改查，执行构造器生成的查询。
 * 所有语句经由JdbcTemplate执行，因此处于调用方的事务之中。
 */
@Service("defaultService")
@Primary
public class DefaultService {

    /**
     * Same #{name} syntax that BindContext and the builders write into their SQL.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("#\\{(\\w+)}");

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private BeanDefDepository beanDefDepository;

    @Autowired
    private IdGenerator idGenerator;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 新增一行，主键为空时生成主键并写回values
     * @return 主键值
     */
    public Serializable add(String code, Map<String, Object> values) {
        return add(code, values, true);
    }

    /**
     * @param generateId false时保留values中给定的主键
     */
    public Serializable add(String code, Map<String, Object> values, boolean generateId) {
        BeanEntityDef entityDef = getEntityDef(code);
        // The key is fixed before the insert so the returned id is the one written; with
        // generation on it is also put into the caller's map.
        Serializable id = prepareId(entityDef, values, generateId);
        insert(entityDef, Collections.singletonList(values));
        return id;
    }

    public Serializable[] batchAdd(String code, Map<String, Object>[] values) {
        return batchAdd(code, values, true);
    }

    public Serializable[] batchAdd(String code, Map<String, Object>[] values, boolean generateId) {
        if (values == null || values.length == 0) {
            return new Serializable[0];
        }
        BeanEntityDef entityDef = getEntityDef(code);
        // Ids are prepared for every row before any insert, and each caller map receives its
        // generated key.
        Serializable[] ids = new Serializable[values.length];
        for (int i = 0; i < values.length; i++) {
            ids[i] = prepareId(entityDef, values[i], generateId);
        }
        // All rows go through a single insert call, where rows with the same key set share one
        // JDBC batch.
        insert(entityDef, Arrays.asList(values));
        return ids;
    }

    @SuppressWarnings("unchecked")
    public Serializable[] batchAdd(String code, List<? extends Map<String, Object>> values) {
        return batchAdd(code, values.toArray(new Map[0]));
    }

    /**
     * @param sharedValues 放入每一行的公共值
     */
    public Serializable[] batchAdd(String code, Map<String, Object>[] values, Map<String, Object> sharedValues) {
        for (Map<String, Object> value : values) {
            // putAll changes the caller's maps, and a shared value replaces a row's own value
            // under the same key.
            value.putAll(sharedValues);
        }
        // This overload always generates keys for rows without one.
        return batchAdd(code, values);
    }

    /**
     * 每个ValueBean保存到其自身的实体
     */
    public void batchAdd(ValueBean[] beans, boolean generateId) {
        for (ValueBean bean : beans) {
            // Beans are inserted one at a time, each into its own entity's table, so no batching
            // happens across beans.
            prepareId(bean.getEntityDef(), bean.getValueMap(), generateId);
            insert(bean.getEntityDef(), Collections.singletonList(bean.getValueMap()));
        }
    }

    public ValueBean createValueBean(String code, Map<String, Object> values) {
        return new ValueBean(getEntityDef(code), values);
    }

    /**
     * 按主键更新values中出现的属性（null值同样更新）
     * @throws IllegalArgumentException values中没有主键值
     */
    public void update(String code, Map<String, Object> values) {
        BeanEntityDef entityDef = getEntityDef(code);
        BeanFieldDef pkFieldDef = entityDef.getPkFieldDef();
        if (pkFieldDef == null) {
            throw new IllegalArgumentException("实体没有主键: " + code);
        }
        update(entityDef, pkFieldDef, values);
    }

    /**
     * 以attrName属性为条件更新values中出现的其他属性
     */
    public void update(String code, String attrName, Map<String, Object> values) {
        BeanEntityDef entityDef = getEntityDef(code);
        update(entityDef, fieldDef(entityDef, attrName), values);
    }

    private void update(BeanEntityDef entityDef, BeanFieldDef keyFieldDef, Map<String, Object> values) {
        Object key = values.get(keyFieldDef.getAttrName());
        // A blank string is refused like null, so the WHERE clause always compares against a real
        // value.
        if (key == null || key.toString().trim().isEmpty()) {
            throw new IllegalArgumentException("更新条件" + keyFieldDef.getAttrName() + "没有值: " + entityDef.getEntityCode());
        }
        List<String> sets = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (BeanFieldDef field : entityDef.getFieldList()) {
            // The key column and any primary key are never set; only attributes present in the map
            // are, including those mapped to null.
            if (field != keyFieldDef && !field.isPk() && values.containsKey(field.getAttrName())) {
                sets.add(field.getFieldName() + " = ?");
                args.add(values.get(field.getAttrName()));
            }
        }
        if (sets.isEmpty()) {
            // When the map holds nothing but the key there is nothing to write, so no statement is
            // run.
            return;
        }
        // The key goes last because its ? comes after all SET markers.
        args.add(key);
        jdbcTemplate.update("UPDATE " + entityDef.getTableName() + " SET " + String.join(",", sets)
                + " WHERE " + keyFieldDef.getFieldName() + " = ?", args.toArray());
    }

    /**
     * 按主键删除，ids为空时不执行
     */
    public void delete(String code, Serializable[] ids) {
        BeanEntityDef entityDef = getEntityDef(code);
        if (entityDef.getPkFieldDef() == null) {
            throw new IllegalArgumentException("实体没有主键: " + code);
        }
        delete(entityDef, entityDef.getPkFieldDef(), ids);
    }

    public void delete(String code, String attrName, Serializable[] values) {
        BeanEntityDef entityDef = getEntityDef(code);
        delete(entityDef, fieldDef(entityDef, attrName), values);
    }

    private void delete(BeanEntityDef entityDef, BeanFieldDef fieldDef, Serializable[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        // Example: three values give 'IN (?,?,?)' with the array passed as the arguments in the
        // same order.
        String marks = String.join(",", Collections.nCopies(values.length, "?"));
        jdbcTemplate.update("DELETE FROM " + entityDef.getTableName() + " WHERE " + fieldDef.getFieldName()
                + " IN (" + marks + ")", (Object[]) values);
    }

    /**
     * @return 主键对应的行，不存在时为null
     */
    public ValueMap get(String code, Serializable id) {
        BeanEntityDef entityDef = getEntityDef(code);
        if (entityDef.getPkFieldDef() == null) {
            throw new IllegalArgumentException("实体没有主键: " + code);
        }
        // selectBy lists every entity column with matching attribute names, and first returns null
        // when no row matches.
        return first(selectBy(entityDef, entityDef.getPkFieldDef(), id, null));
    }

    /**
     * @return 属性等于value的第一行，不存在时为null
     */
    public ValueMap get(String code, String attrName, Object value, NameFieldFilter filter) {
        BeanEntityDef entityDef = getEntityDef(code);
        return first(selectBy(entityDef, fieldDef(entityDef, attrName), value, filter));
    }

    public ValueMap get(QuerySupport query) {
        return first(list(query));
    }

    /**
     * Looks up by primary key and converts the row with the caller's function, or returns null.
     */
    public <T> T getForBean(String code, Serializable id, Function<Map<String, Object>, T> bean) {
        return toBean(get(code, id), bean);
    }

    public <T> T getForBean(String code, String attrName, Object value, Function<Map<String, Object>, T> bean) {
        return toBean(get(code, attrName, value, null), bean);
    }

    public <T> T getForBean(QuerySupport query, Function<Map<String, Object>, T> bean) {
        return toBean(get(query), bean);
    }

    public ValueMapList list(QuerySupport query) {
        return list(query, null);
    }

    /**
     * @param page 为null时返回全部行；否则先统计总数写入page，再返回当前页
     */
    public ValueMapList list(QuerySupport query, Page page) {
        return list(query, page, null);
    }

    public <T> List<T> listForBean(QuerySupport query, Function<Map<String, Object>, T> bean) {
        return list(query).convertList(bean);
    }

    public <T> List<T> listForBean(QuerySupport query, Page page, Function<Map<String, Object>, T> bean) {
        return list(query, page).convertList(bean);
    }

    /**
     * @param filter 每行只保留其中的属性
     */
    public <T> List<T> listForBean(QuerySupport query, Page page, NameFieldFilter filter, Function<Map<String, Object>, T> bean) {
        return list(query, page, filter).convertList(bean);
    }

    public long count(QuerySupport query) {
        List<Object> args = new ArrayList<>();
        String sql = toJdbcSql(query.getSql(), query.getParamMap(), args);
        // The query is wrapped as a derived table aliased t, so the count covers its rows whatever
        // joins, grouping or ordering it contains.
        Long count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + sql + ") t", Long.class, args.toArray());
        // queryForObject can yield null; that reads as zero.
        return count == null ? 0 : count;
    }

    public boolean exist(QuerySupport query) {
        return count(query) > 0;
    }

    /**
     * 执行更新或删除语句
     * @return {影响的行数}
     */
    public int[] executeUpdate(QuerySupport query) {
        List<Object> args = new ArrayList<>();
        String sql = toJdbcSql(query.getSql(), query.getParamMap(), args);
        // Wrapped in a one-element array holding the affected row count.
        return new int[]{jdbcTemplate.update(sql, args.toArray())};
    }

    public QuerySupport getQuery(Class<? extends QueryCreator> queryCreator, Map<String, Object> params) {
        // The QueryCreator is fetched from the Spring context by class, and a null map is replaced
        // with an empty mutable one before it is handed over.
        return applicationContext.getBean(queryCreator).createQuery(params == null ? new HashMap<>() : params, beanDefDepository);
    }

    public BeanEntityDef getEntityDef(String code) {
        return beanDefDepository.getEntityDef(code);
    }

    public Serializable generateIdValue() {
        return idGenerator.nextId();
    }

    private ValueMapList list(QuerySupport query, Page page, NameFieldFilter filter) {
        String sql = query.getSql();
        if (page != null) {
            // The count runs on the unpaged SQL, before LIMIT and OFFSET are appended.
            long count = count(query);
            page.setCount(count);
            // Ceiling division: 25 rows at page size 10 gives (25 + 9) / 10 = 3 pages; zero rows
            // gives 0.
            page.setMaxPage((int) ((count + page.getPageSize() - 1) / page.getPageSize()));
            // Placeholders are still #{...} at this point; they are converted together with the
            // appended clause.
            sql = sql + " LIMIT " + page.getPageSize() + " OFFSET " + page.getFirstResult();
        }
        List<Object> args = new ArrayList<>();
        // Row naming uses the query's attribute list, which builders fill in column order.
        return query(toJdbcSql(sql, query.getParamMap(), args), args, query.getResultAttrNames(), filter);
    }

    private ValueMapList selectBy(BeanEntityDef entityDef, BeanFieldDef fieldDef, Object value, NameFieldFilter filter) {
        List<String> columns = new ArrayList<>();
        List<String> attrNames = new ArrayList<>();
        for (BeanFieldDef field : entityDef.getFieldList()) {
            columns.add(field.getFieldName());
            attrNames.add(field.getAttrName());
        }
        // Column order follows the field list, matching attrNames, so query names every column by
        // attribute.
        String sql = "SELECT " + String.join(",", columns) + " FROM " + entityDef.getTableName()
                + " WHERE " + fieldDef.getFieldName() + " = ?";
        return query(sql, Collections.singletonList(value), attrNames, filter);
    }

    /**
     * 结果列按位置对应attrNames，超出部分按命名规则由列名得到属性名
     */
    private ValueMapList query(String sql, List<Object> args, List<String> attrNames, NameFieldFilter filter) {
        return jdbcTemplate.query(sql, (ResultSetExtractor<ValueMapList>) rs -> {
            ValueMapList list = new ValueMapList();
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            // One ValueMap per row; an empty result gives an empty list, which first turns into
            // null.
            while (rs.next()) {
                ValueMap row = new ValueMap();
                for (int i = 1; i <= columnCount; i++) {
                    // Columns past the attribute list, or all of them when it is empty, are named
                    // by StringUtils.lowerCamelCase of the JDBC column label or name with '_' as
                    // separator.
                    String name = i <= attrNames.size() ? attrNames.get(i - 1)
                            : StringUtils.lowerCamelCase(JdbcUtils.lookupColumnName(metaData, i), "_");
                    // JdbcUtils.getResultSetValue picks the Java value type for the column rather
                    // than taking the driver's raw object.
                    row.put(name, JdbcUtils.getResultSetValue(rs, i));
                }
                if (filter != null) {
                    filter.filter(row);
                }
                list.add(row);
            }
            return list;
        }, args.toArray());
    }

    /**
     * #{name}替换为?，并按顺序收集参数值；数组与集合展开为多个?
     */
    private static String toJdbcSql(String sql, Map<String, Object> params, List<Object> args) {
        Matcher matcher = PLACEHOLDER.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = params.get(matcher.group(1));
            List<Object> values = new ArrayList<>();
            // byte[] stays one argument so binary values bind to a single ?; other arrays and
            // collections expand element by element.
            if (value != null && value.getClass().isArray() && !(value instanceof byte[])) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else {
                values.add(value);
            }
            if (values.isEmpty()) {
                // An empty array or collection still yields one ? bound to null, so 'IN (?)' keeps
                // its parentheses filled and matches no row.
                values.add(null);
            }
            args.addAll(values);
            // Example: ids = [1, 2, 3] replaces #{ids} with '?,?,?' and appends 1, 2, 3 to args in
            // that order.
            matcher.appendReplacement(sb, String.join(",", Collections.nCopies(values.size(), "?")));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private Serializable prepareId(BeanEntityDef entityDef, Map<String, Object> values, boolean generateId) {
        BeanFieldDef pkFieldDef = entityDef.getPkFieldDef();
        if (pkFieldDef == null) {
            return null;
        }
        Object id = values.get(pkFieldDef.getAttrName());
        // A null or blank key is replaced only when generation is on; otherwise the map's value,
        // possibly null, is returned as is.
        if (generateId && (id == null || id.toString().trim().isEmpty())) {
            // Character-typed key columns receive the generated id as a string, other types the
            // generator's value itself.
            id = isCharacterType(pkFieldDef.getJdbcType()) ? idGenerator.nextId().toString() : idGenerator.nextId();
            values.put(pkFieldDef.getAttrName(), id);
        }
        return (Serializable) id;
    }

    private static boolean isCharacterType(int jdbcType) {
        return jdbcType == Types.CHAR || jdbcType == Types.VARCHAR || jdbcType == Types.LONGVARCHAR
                || jdbcType == Types.NCHAR || jdbcType == Types.NVARCHAR || jdbcType == Types.LONGNVARCHAR
                || jdbcType == Types.CLOB || jdbcType == Types.NCLOB;
    }

    /**
     * 每行只插入实体属性中出现的键，列相同的行合为一个JDBC批处理
     */
    private void insert(BeanEntityDef entityDef, List<? extends Map<String, Object>> rows) {
        // LinkedHashMap keeps batches in first-seen order, and field lists compare element by
        // element, so rows with the same present attributes share one statement.
        Map<List<BeanFieldDef>, List<Object[]>> batches = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            List<BeanFieldDef> fields = new ArrayList<>();
            for (BeanFieldDef field : entityDef.getFieldList()) {
                // A key present with a null value still gets its column, so null is inserted
                // rather than the column default.
                if (row.containsKey(field.getAttrName())) {
                    fields.add(field);
                }
            }
            Object[] args = new Object[fields.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = row.get(fields.get(i).getAttrName());
            }
            batches.computeIfAbsent(fields, k -> new ArrayList<>()).add(args);
        }
        for (Map.Entry<List<BeanFieldDef>, List<Object[]>> batch : batches.entrySet()) {
            List<String> columns = new ArrayList<>();
            for (BeanFieldDef field : batch.getKey()) {
                columns.add(field.getFieldName());
            }
            String sql = "INSERT INTO " + entityDef.getTableName() + " (" + String.join(",", columns) + ") VALUES ("
                    + String.join(",", Collections.nCopies(columns.size(), "?")) + ")";
            // batchUpdate runs one JDBC batch per distinct column set.
            jdbcTemplate.batchUpdate(sql, batch.getValue());
        }
    }

    private static BeanFieldDef fieldDef(BeanEntityDef entityDef, String attrName) {
        BeanFieldDef fieldDef = entityDef.getFieldDef(attrName);
        if (fieldDef == null) {
            throw new IllegalArgumentException("实体" + entityDef.getEntityCode() + "没有属性: " + attrName);
        }
        return fieldDef;
    }

    private static ValueMap first(ValueMapList list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T> T toBean(ValueMap row, Function<Map<String, Object>, T> bean) {
        // The mapping function is applied only to a found row; a missing row yields null without
        // calling it.
        return row == null ? null : bean.apply(row);
    }
}
