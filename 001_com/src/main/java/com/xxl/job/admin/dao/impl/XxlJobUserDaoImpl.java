/*
 * Reads and writes the XXL_JOB_USER table through the inherited DefaultService helpers.
 * BeanMapUtilsXXL turns rows into XxlJobUser beans and back. pageList and pageListCount build the
 * same username and role filter, one fetching a page sorted by username and the other a total. A
 * change to that filter belongs in both methods.
 */
package com.xxl.job.admin.dao.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.xxl.job.admin.core.model.XxlJobUser;
import com.xxl.job.admin.dao.XxlJobUserDao;
import com.xxl.job.admin.utils.BeanMapUtilsXXL;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class XxlJobUserDaoImpl extends DefaultService implements XxlJobUserDao {

    @Override
    public List<XxlJobUser> pageList(int offset, int pagesize, String username, int role) {
        Page page = new Page();
        // A row offset becomes a one-based page number, so offset 20 with pagesize 10 gives page
        // 3. A pagesize of zero makes the division throw, and an offset not on a page boundary
        // maps to the page that holds it.
        page.setCurrentPage(offset/pagesize + 1);
        page.setPageSize(pagesize);
        SelectBuilder selectBuilder = new SelectBuilder(getEntityDef("XXL_JOB_USER"),
                ParamMap.create("username",username).set("role",role > -1 ? role : null).toMap());

        selectBuilder.where("username", ConditionBuilder.ConditionType.EQUALS,"username")
                .and("role", ConditionBuilder.ConditionType.EQUALS,"role")
        .orderBy().asc("username");

        return super.list(selectBuilder.build(),page).stream()
                .map(valueMap -> BeanMapUtilsXXL.toBean(valueMap,XxlJobUser.class)).collect(Collectors.toList());
    }

    @Override
    public int pageListCount(int offset, int pagesize, String username, int role) {
        SelectBuilder selectBuilder = new SelectBuilder(getEntityDef("XXL_JOB_USER"),
                ParamMap.create("username",username).set("role",role > -1 ? role : null).toMap());

        selectBuilder.where("username", ConditionBuilder.ConditionType.EQUALS,"username")
                .and("role", ConditionBuilder.ConditionType.EQUALS,"role");
        // The count from the inherited helper is cast to int.
        return (int)super.count(selectBuilder.build());
    }

    @Override
    public XxlJobUser loadByUserName(String username) {
        SelectBuilder selectBuilder = new SelectBuilder(getEntityDef("XXL_JOB_USER"),
                ParamMap.create("username",username).toMap());
        selectBuilder.where("username", ConditionBuilder.ConditionType.EQUALS,"username");

        ValueMapList list = super.list(selectBuilder.build());
        // The first matching row is returned, and no match gives null.
        if(!CollectionUtils.isEmpty(list)){
            return BeanMapUtilsXXL.toBean(list.get(0),XxlJobUser.class);
        }
        return null;
    }

    @Override
    public String save(XxlJobUser xxlJobUser) {
        Map<String,Object> map = BeanMapUtilsXXL.toMap(xxlJobUser);
        // The id returned by add is written back onto the passed object as well as returned.
        xxlJobUser.setId(super.add("XXL_JOB_USER",map).toString());
        return xxlJobUser.getId();
    }

    @Override
    public int update(XxlJobUser xxlJobUser) {
        super.update("XXL_JOB_USER",BeanMapUtilsXXL.toMap(xxlJobUser));
        // This reports 1 whatever the update affected.
        return 1;
    }

    @Override
    public int delete(int id) {
        // The int id is turned into a one-element string array, the form the inherited delete
        // takes.
        super.delete("XXL_JOB_USER",new String[]{id + ""});
        return 1;
    }
}
