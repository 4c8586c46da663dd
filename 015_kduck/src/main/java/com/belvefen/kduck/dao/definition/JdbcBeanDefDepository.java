/*
 * Builds entity definitions from the JDBC metadata of the connection's current catalog and schema
 * and keeps them in a concurrent map keyed by upper-cased table name. getEntityDef reads the map
 * first and calls load only on a miss. load rescans every table and view and overwrites their
 * entries, but never removes entries for tables that have disappeared. load is synchronized, so
 * concurrent misses rescan one at a time, while hits read the map without locking.
 */
package com.belvefen.kduck.dao.definition;

import com.belvefen.kduck.utils.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

/**
 * 从数据库元数据（当前schema的表与视图）读取实体定义。首次查找时加载并缓存，缓存键为大写的表名；
 * 找不到时重新加载一次（表可能在加载之后才创建）。
 */
@Component
public class JdbcBeanDefDepository implements BeanDefDepository {

    private final Map<String, BeanEntityDef> entityDefMap = new ConcurrentHashMap<>();

    @Autowired
    private DataSource dataSource;

    @Override
    public BeanEntityDef getEntityDef(String code) {
        // Upper-casing makes lookups case-insensitive: user, User and USER all map to the key
        // USER.
        String key = code == null ? null : code.toUpperCase();
        BeanEntityDef entityDef = key == null ? null : entityDefMap.get(key);
        // A null code skips the reload and falls through to the exception.
        if (entityDef == null && key != null) {
            // Every miss runs a full rescan, so each lookup of an unknown code queries the
            // database again.
            load();
            entityDef = entityDefMap.get(key);
        }
        if (entityDef == null) {
            throw new IllegalArgumentException("实体定义不存在: " + code);
        }
        return entityDef;
    }

    @Override
    public List<BeanFieldDef> getFieldDefList(String code) {
        return getEntityDef(code).getFieldList();
    }

    private synchronized void load() {
        // DataSourceUtils reuses the connection bound to a running Spring transaction, if there is
        // one, and the finally block gives it back the same way instead of closing it.
        Connection conn = DataSourceUtils.getConnection(dataSource);
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            String catalog = conn.getCatalog();
            String schema = conn.getSchema();
            List<String> tables = new ArrayList<>();
            // The pattern % matches every table name, and null types asks for all types, which are
            // filtered below.
            try (ResultSet rs = metaData.getTables(catalog, schema, "%", null)) {
                while (rs.next()) {
                    String type = rs.getString("TABLE_TYPE");
                    // Keeps types such as TABLE and VIEW but drops system ones, for example SYSTEM
                    // TABLE.
                    if (type != null && (type.contains("TABLE") || type.contains("VIEW")) && !type.contains("SYSTEM")) {
                        tables.add(rs.getString("TABLE_NAME"));
                    }
                }
            }
            // Names were collected first, so the tables result set is closed before these
            // per-table queries run.
            for (String table : tables) {
                // Primary key columns; more than one means a composite key.
                Set<String> pkColumns = new HashSet<>();
                try (ResultSet rs = metaData.getPrimaryKeys(catalog, schema, table)) {
                    while (rs.next()) {
                        pkColumns.add(rs.getString("COLUMN_NAME"));
                    }
                }
                List<BeanFieldDef> fields = new ArrayList<>();
                try (ResultSet rs = metaData.getColumns(catalog, schema, table, "%")) {
                    List<Object[]> columns = new ArrayList<>();
                    while (rs.next()) {
                        // The table name is a LIKE pattern, so _ or % in it can match other
                        // tables; their rows are skipped.
                        if (!table.equals(rs.getString("TABLE_NAME"))) {
                            continue;
                        }
                        columns.add(new Object[]{rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE")});
                    }
                    // Sorts by ORDINAL_POSITION so fields follow column order: positions 3, 1, 2
                    // become 1, 2, 3.
                    columns.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
                    for (Object[] column : columns) {
                        String name = (String) column[1];
                        // pk is true only when the key has exactly one column, so each column of a
                        // composite key gets false.
                        fields.add(new BeanFieldDef(StringUtils.lowerCamelCase(name, "_"), name, (Integer) column[2],
                                pkColumns.size() == 1 && pkColumns.contains(name)));
                    }
                }
                // The definition keeps the table's own case; only the map key is upper-cased.
                entityDefMap.put(table.toUpperCase(), new BeanEntityDef(table, table, fields));
            }
        } catch (SQLException e) {
            // Metadata failures surface as an unchecked IllegalStateException.
            throw new IllegalStateException("读取数据库元数据失败", e);
        } finally {
            DataSourceUtils.releaseConnection(conn, dataSource);
        }
    }
}
