package io.realm;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

/**
 * Stand-in for Realm's schema of one Realm path: its tables by name and each model's column info.
 * Like Realm's generated mediator, it finds a model's proxy class (io.realm.NameRealmProxy) and
 * calls its initTable and validateTable on first use of the model.
 */
class RealmSchema {

    final String path;
    private final Map<String, Table> tables = new HashMap<String, Table>();
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<Class<?>, ColumnInfo>();

    RealmSchema(String path) {
        this.path = path;
    }

    Class<?> proxyClass(Class<? extends RealmObject> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
    }

    synchronized ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            ImplicitTransaction transaction = new ImplicitTransaction(path, tables);
            try {
                Class<?> proxy = proxyClass(clazz);
                proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
                columnInfo = (ColumnInfo) proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm", e);
            }
            columnInfos.put(clazz, columnInfo);
        }
        return columnInfo;
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        getColumnInfo(clazz);
        return tables.get("class_" + clazz.getSimpleName());
    }
}
