/*
 * Stand-in (stubs/xxl-job-admin): the job admin's DAO interface for xxl_job_user, written from the methods
 * that 001_com's kduck-based impl (XxlJobUserDaoImpl) implements. Ids are Strings.
 */
package com.xxl.job.admin.dao;

import com.xxl.job.admin.core.model.XxlJobUser;

import java.util.List;

public interface XxlJobUserDao {

    List<XxlJobUser> pageList(int offset, int pagesize, String username, int role);

    int pageListCount(int offset, int pagesize, String username, int role);

    XxlJobUser loadByUserName(String username);

    String save(XxlJobUser xxlJobUser);

    int update(XxlJobUser xxlJobUser);

    int delete(int id);
}
