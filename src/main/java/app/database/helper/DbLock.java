package app.database.helper;

/**
 * 数据库实例创建时的锁
 */
public class DbLock {
}
