/*
 * Maps UserCache objects to and from a five-column SQLite table through the DBFlow ModelAdapter
 * contract. On writes, the bind methods copy model fields into ContentValues or into the numbered
 * placeholders of the SQL strings returned below, so each binder's order must match its query's
 * column list. On reads, loadFromCursor copies the columns back into the model. The auto-increment
 * id is the key: the saver reads it and writes the new row id back, and exists, update and delete
 * all match on it.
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
public final class UserCache_Table extends ModelAdapter<UserCache> {
  public static final Property<Long> id = new Property<Long>(UserCache.class, "id");

  public static final Property<String> imID = new Property<String>(UserCache.class, "imID");

  public static final Property<String> name = new Property<String>(UserCache.class, "name");

  public static final Property<String> avatar = new Property<String>(UserCache.class, "avatar");

  public static final Property<String> extra = new Property<String>(UserCache.class, "extra");

  /**
   * Same order as the columns in the creation and compiled insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,imID,name,avatar,extra};

  public UserCache_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserCache> getModelClass() {
    return UserCache.class;
  }

  @Override
  public final UserCache newInstance() {
    return new UserCache();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks, so "imID" and "`imID`" reach the same case; matching stays
    // case-sensitive.
    final String quotedName = QueryBuilder.quoteIfNeeded(columnName);
    switch (quotedName) {
      case "`extra`":
        return extra;
      case "`imID`":
        return imID;
      case "`name`":
        return name;
      case "`avatar`":
        return avatar;
      case "`id`":
        return id;
      default:
        // Any other name, such as a column of another table, fails here rather than returning
        // null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(UserCache model, Number id) {
    // Stores the row id assigned on insert, so later updates and deletes, which match on id, find
    // that row.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(UserCache model) {
    return model.id;
  }

  @Override
  public final ModelSaver<UserCache> createSingleModelSaver() {
    // The auto-increment saver relies on the id accessors above to read the key and write it back.
    return new AutoIncrementModelSaver<UserCache>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserCache model) {
    // Leaves out id so the database assigns it; a null string is stored as SQL NULL.
    values.put("`imID`", model.imID);
    values.put("`name`", model.name);
    values.put("`avatar`", model.avatar);
    values.put("`extra`", model.extra);
  }

  @Override
  public final void bindToContentValues(ContentValues values, UserCache model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserCache model, int start) {
    // The start offset shifts every index: with start 0 these fill placeholders 1 to 4 of the
    // insert query, and with start 1 they fill 2 to 5, after the id.
    statement.bindStringOrNull(1 + start, model.imID);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.avatar);
    statement.bindStringOrNull(4 + start, model.extra);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UserCache model) {
    // The id takes placeholder 1, so the rest use offset 1, giving imID 2 through extra 5 in the
    // compiled insert's five placeholders.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserCache model) {
    // Six placeholders: the id is bound twice, once for the SET list and again at 6 for the WHERE
    // clause.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.imID);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.avatar);
    statement.bindStringOrNull(5, model.extra);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserCache model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserCache model) {
    // Each getter falls back to a default when the column is absent or NULL, so a partial
    // projection leaves id 0 and the strings null.
    model.id = cursor.getLongOrDefault("id");
    model.imID = cursor.getStringOrDefault("imID");
    model.name = cursor.getStringOrDefault("name");
    model.avatar = cursor.getStringOrDefault("avatar");
    model.extra = cursor.getStringOrDefault("extra");
  }

  @Override
  public final boolean exists(UserCache model, DatabaseWrapper wrapper) {
    // A fresh instance has id 0, so it counts as missing without any query; only a positive id
    // triggers the count lookup by key.
    return model.id > 0 && SQLite.selectCountOf()
    .from(UserCache.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserCache model) {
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
    return "INSERT INTO `UserCache`(`id`,`imID`,`name`,`avatar`,`extra`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // imID must be unique: inserting a second row with the same non-null value fails that
    // statement, while SQLite still allows several rows whose imID is NULL.
    return "CREATE TABLE IF NOT EXISTS `UserCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `imID` TEXT UNIQUE ON CONFLICT FAIL, `name` TEXT, `avatar` TEXT, `extra` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserCache` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserCache`(`imID`,`name`,`avatar`,`extra`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`UserCache`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rewrites every column, including id, in the row whose id equals the sixth bound value.
    return "UPDATE `UserCache` SET `id`=?,`imID`=?,`name`=?,`avatar`=?,`extra`=? WHERE `id`=?";
  }
}
