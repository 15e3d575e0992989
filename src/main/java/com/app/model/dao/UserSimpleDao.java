/*
 * Saves, deletes and looks up simple user records through the DAO that DaoManager holds. Each call
 * fetches the DAO from DaoManager again, so a DAO rebuilt after onDestroy is picked up. SQL errors
 * are printed and give null or no change. saveList runs the individual saves inside one ORMLite
 * batch.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * @功能简述 用户简单信息持久化
 */
public class UserSimpleDao {


    private static UserSimpleDao userSimpleDao;
    private UserSimpleDao(){
    }

    public static UserSimpleDao instance(){
        if(userSimpleDao==null){
            userSimpleDao = new UserSimpleDao();
        }
        return  userSimpleDao;
    }

    public void save(UserSimpleB userSimpleB){
        try {
            DaoManager.Instance().getSimpleUserDao().createOrUpdate(userSimpleB);
        } catch (java.sql.SQLException e) {
           e.printStackTrace();
        }
    }

    /**
     * A null list returns at once; an empty list still opens a batch that does nothing.
     */
    public void saveList(final List<UserSimpleB> list){
        if (null==list){
            return;
        }
        try {
            DaoManager.Instance().getSimpleUserDao().callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i=0;i<list.size();i++) {
                        UserSimpleB userSimpleB = list.get(i);
                        try {
                            // Each save is wrapped in its own try, so one failing record doesn't
                            // stop the rest of the batch.
                            UserSimpleDao.this.save(userSimpleB);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(UserSimpleB userSimpleB){
        try {
            DaoManager.Instance().getSimpleUserDao().delete(userSimpleB);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ORMLite's queryForId returns null when no row has this id, and null is also returned when
     * the query throws.
     */
    public UserSimpleB findById(int id){
        UserSimpleB userSimpleB = null;
        try {
            userSimpleB = DaoManager.Instance().getSimpleUserDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return  userSimpleB;
    }

    public List<UserSimpleB> findAll(){
        List<UserSimpleB> userList = null;
        try {
            userList = DaoManager.Instance().getSimpleUserDao().queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return userList;
    }
}
