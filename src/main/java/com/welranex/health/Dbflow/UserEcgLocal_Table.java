/*
 * Maps UserEcgLocal objects to and from a seven-column SQLite table through the DBFlow
 * ModelAdapter contract. To write a row, the saver calls a bind method that fills ContentValues or
 * the positional placeholders of one of the SQL strings returned at the bottom, so the field order
 * in each binder has to match that query's column list exactly. Rows come back through
 * loadFromCursor. The id column is an auto-increment primary key: after an insert the saver stores
 * the new id in the model, and update, delete, exists and the primary clause all locate the row by
 * that id.
 */
package com.welranex.health.Dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class UserEcgLocal_Table extends ModelAdapter<UserEcgLocal> {
  public static final Property<Long> id = new Property<Long>(UserEcgLocal.class, "id");

  public static final Property<String> healthStatus = new Property<String>(UserEcgLocal.class, "healthStatus");

  public static final Property<String> other = new Property<String>(UserEcgLocal.class, "other");

  public static final Property<String> physSign = new Property<String>(UserEcgLocal.class, "physSign");

  public static final Property<Integer> pacemaker = new Property<Integer>(UserEcgLocal.class, "pacemaker");

  public static final Property<String> ecg_id = new Property<String>(UserEcgLocal.class, "ecg_id");

  public static final Property<String> createTime = new Property<String>(UserEcgLocal.class, "createTime");

  /**
   * Order follows the creation and compiled insert queries: id first, createTime last.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,healthStatus,other,physSign,pacemaker,ecg_id,createTime};

  public UserEcgLocal_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserEcgLocal> getModelClass() {
    return UserEcgLocal.class;
  }

  @Override
  public final UserEcgLocal newInstance() {
    return new UserEcgLocal();
  }

  @Override
  public final Property getProperty(String name) {
    // Backtick-quotes a bare name so that both "ecg_id" and "`ecg_id`" match; case must still
    // match exactly.
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`ecg_id`":
        return ecg_id;
      case "`other`":
        return other;
      case "`pacemaker`":
        return pacemaker;
      case "`createTime`":
        return createTime;
      case "`id`":
        return id;
      case "`healthStatus`":
        return healthStatus;
      case "`physSign`":
        return physSign;
      default:
        // Unknown names, including columns of other tables, throw instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(UserEcgLocal model, Number id) {
    // Writes back the id SQLite chose, which update and delete later bind as their key.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(UserEcgLocal model) {
    return model.id;
  }

  @Override
  public final ModelSaver<UserEcgLocal> createSingleModelSaver() {
    // This saver depends on the two id accessors above to decide on the key and record it after
    // insert.
    return new AutoIncrementModelSaver<UserEcgLocal>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserEcgLocal model) {
    // Six columns without id, so the database assigns the key; pacemaker is boxed as an Integer
    // and null strings become SQL NULL.
    values.put("`healthStatus`", model.healthStatus);
    values.put("`other`", model.other);
    values.put("`physSign`", model.physSign);
    values.put("`pacemaker`", model.pacemaker);
    values.put("`ecg_id`", model.ecg_id);
    values.put("`createTime`", model.createTime);
  }

  @Override
  public final void bindToContentValues(ContentValues values, UserEcgLocal model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserEcgLocal model,
      int start) {
    // With start 0 these fill placeholders 1 to 6 of the insert query; the compiled insert passes
    // start 1, moving them to 2 to 7.
    statement.bindStringOrNull(1 + start, model.healthStatus);
    statement.bindStringOrNull(2 + start, model.other);
    statement.bindStringOrNull(3 + start, model.physSign);
    // The int pacemaker widens to long for binding, and it is read back with getIntOrDefault.
    statement.bindLong(4 + start, model.pacemaker);
    statement.bindStringOrNull(5 + start, model.ecg_id);
    statement.bindStringOrNull(6 + start, model.createTime);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UserEcgLocal model) {
    // Id at 1, then offset 1: healthStatus 2, other 3, physSign 4, pacemaker 5, ecg_id 6 and
    // createTime 7, matching the seven placeholders of the compiled insert.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserEcgLocal model) {
    // Eight placeholders: seven for the SET list, with the id bound again at 8 for the WHERE
    // clause.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.healthStatus);
    statement.bindStringOrNull(3, model.other);
    statement.bindStringOrNull(4, model.physSign);
    statement.bindLong(5, model.pacemaker);
    statement.bindStringOrNull(6, model.ecg_id);
    statement.bindStringOrNull(7, model.createTime);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserEcgLocal model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserEcgLocal model) {
    // A missing or NULL column leaves the default: 0 for id and pacemaker, null for the text
    // fields.
    model.id = cursor.getLongOrDefault("id");
    model.healthStatus = cursor.getStringOrDefault("healthStatus");
    model.other = cursor.getStringOrDefault("other");
    model.physSign = cursor.getStringOrDefault("physSign");
    model.pacemaker = cursor.getIntOrDefault("pacemaker");
    model.ecg_id = cursor.getStringOrDefault("ecg_id");
    model.createTime = cursor.getStringOrDefault("createTime");
  }

  @Override
  public final boolean exists(UserEcgLocal model, DatabaseWrapper wrapper) {
    // Id 0, the value of a fresh instance, short-circuits to false without touching the database;
    // a positive id is checked with a count query on the key.
    return model.id > 0 && SQLite.selectCountOf()
    .from(UserEcgLocal.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserEcgLocal model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserEcgLocal`(`id`,`healthStatus`,`other`,`physSign`,`pacemaker`,`ecg_id`,`createTime`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Unlike UserCache, no column besides id is unique, so the schema allows several rows to share
    // an ecg_id.
    return "CREATE TABLE IF NOT EXISTS `UserEcgLocal`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `healthStatus` TEXT, `other` TEXT, `physSign` TEXT, `pacemaker` INTEGER, `ecg_id` TEXT, `createTime` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserEcgLocal` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so SQLite picks the key; bindToInsertStatement fills it with start 0.
    return "INSERT INTO `UserEcgLocal`(`healthStatus`,`other`,`physSign`,`pacemaker`,`ecg_id`,`createTime`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`UserEcgLocal`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rewrites all seven columns, including id, in the row whose id equals the eighth bound value.
    return "UPDATE `UserEcgLocal` SET `id`=?,`healthStatus`=?,`other`=?,`physSign`=?,`pacemaker`=?,`ecg_id`=?,`createTime`=? WHERE `id`=?";
  }
}
