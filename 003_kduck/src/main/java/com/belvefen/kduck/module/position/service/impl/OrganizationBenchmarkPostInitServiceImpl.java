/*
 * Checks and imports a batch of user-to-post assignments against organisations that have benchmark
 * posts. listOrganizationBenchmarkPost builds the lookup of organisation paths and their posts.
 * formatPostUsers validates each incoming row through formatPostUser and groups the problems it
 * finds into ExceptionDesription entries. Validation also writes orgId, positionId, userId and a
 * numeric officeType code onto each row, and addBenchmarkPostUser copies those fields into
 * k_position_user records.
 */
package com.belvefen.kduck.module.position.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.organization.service.OrgUser;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.position.service.BenchmarkPostUser;
import com.belvefen.kduck.module.position.service.OrganizationBenchmarkPostInitService;
import com.belvefen.kduck.module.position.service.PositionUser;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.position.service.exception.DataImportException;
import com.belvefen.kduck.module.position.service.exception.DataMatchException;
import com.belvefen.kduck.module.position.service.exception.ExceptionDesription;
import com.belvefen.kduck.module.position.service.exception.ExistInPositionException;
import com.belvefen.kduck.module.position.service.exception.MulitUserException;
import com.belvefen.kduck.module.position.service.exception.ObjectType;
import com.belvefen.kduck.module.position.service.exception.PropertyBlankException;
import com.belvefen.kduck.module.position.service.exception.TemporarytException;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OrganizationBenchmarkPostInitServiceImpl extends DefaultService implements OrganizationBenchmarkPostInitService {

    @Autowired
    private OrgNamePathService orgNamePathService;
    @Autowired
    private OrgUserService orgUserService;
    @Autowired
    private PositionUserService positionUserService;

    @Override
    public Map<String,String> getPositionTypeMap(){
        Map<String, String> map = new LinkedHashMap<>();
        map.put("1","主职");
        map.put("2","借调");
        map.put("3","挂职");
        return map;
    }
    @Override
    public List<BenchmarkPostUser> listOrganizationBenchmarkPost(Map<String, Object> paramMap) {
        BeanEntityDef orgEntity = super.getEntityDef("k_organization");
        BeanEntityDef positionEntity = super.getEntityDef("k_position");
        BeanEntityDef benchmarkPositionEntity = super.getEntityDef("k_benchmark_position");

        // Overwrites any caller value and also changes the caller's map, so only positions with
        // type 1 are ever returned.
        paramMap.put("positionType",1);
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("o", BeanDefUtils.includeField(orgEntity.getFieldList(),
                new String[]{"orgId", "orgName", "orgType"}));
        builder.bindFields("p", BeanDefUtils.includeField(positionEntity.getFieldList(),
                new String[]{"positionId", "positionName"}));
        builder.bindFields("bp", BeanDefUtils.includeField(benchmarkPositionEntity.getFieldList(),
                new String[]{"benchmarkId", "organizationType"}));
        builder.from("o", orgEntity)
                .innerJoinOn("p", positionEntity, "orgId")
                .innerJoinOn("bp", benchmarkPositionEntity, "benchmarkId")
                .where()
                .and("p.POSITION_TYPE", ConditionBuilder.ConditionType.EQUALS, "positionType")
                .and("o.DATA_PATH", ConditionBuilder.ConditionType.CONTAINS, "dataPath")
                .and("p.POSITION_NAME",ConditionBuilder.ConditionType.CONTAINS,"positionName")
                .orderBy()
                .asc("o.DATA_PATH")
                .asc("o.ORDER_NUM")
                .asc("p.ORDER_NUM");
        ValueMapList list = super.list(builder.build());
        // An organisation missing from the path cache falls back to its plain orgName, so its path
        // key is the bare name.
        Map<String, String> pathNameCache = orgNamePathService.getPathNameCache();
        List<BenchmarkPostUser> benchmarkPostUsers = new ArrayList<>();
        list.forEach(p -> {
            BenchmarkPostUser benchmarkPostUser = new BenchmarkPostUser();
            benchmarkPostUser.setOrgId(p.getValueAsString("orgId"));
            benchmarkPostUser.setPositionId(p.getValueAsString("positionId"));
            benchmarkPostUser.setOrganizationType(p.getValueAsString("organizationType"));
            benchmarkPostUser.setPositionName(p.getValueAsString("positionName"));
            benchmarkPostUser.setOrgNamePath(pathNameCache.getOrDefault(p.getValueAsString("orgId"), p.getValueAsString("orgName")));
            benchmarkPostUsers.add(benchmarkPostUser);
        });
        return benchmarkPostUsers;
    }


    @Override
    public List<ExceptionDesription> formatPostUsers(List<BenchmarkPostUser> benchmarkPostUsers) {
        // Loads every benchmark position with no filters. Grouping by orgNamePath keeps the query
        // order inside each list, so get(0) and findFirst in formatPostUser see the lowest
        // ORDER_NUM first.
        List<BenchmarkPostUser> list = listOrganizationBenchmarkPost(ParamMap.create().toMap());
        Map<String, List<BenchmarkPostUser>> resultMap = list.stream().collect(Collectors.groupingBy(p -> p.getOrgNamePath()));
        List<ExceptionDesription.ErrorLine> errorLines = new ArrayList<>();
        // Shared across the whole batch so formatPostUser can spot the same user, organisation and
        // post appearing twice.
        Set<String> userNameSet = new HashSet<>();
        // One-based row number reported in each ErrorLine. It goes up for every row, valid or not,
        // so it matches the row's position in the input.
        int index = 1;
        for (BenchmarkPostUser benchmarkPostUser : benchmarkPostUsers) {
            try {
                formatPostUser(benchmarkPostUser, resultMap,userNameSet);
            } catch (DataImportException e) {
                // Each exception in the list becomes one ErrorLine with the same row index, so a
                // row with three blank fields produces three lines.
                List<? extends DataImportException> exceptionList = e.getExceptionList();
                for (int i = 0; i < exceptionList.size(); i++) {
                    DataImportException dataImportException = exceptionList.get(i);
                    ExceptionDesription.ErrorLine errorLine = new ExceptionDesription.ErrorLine(index, dataImportException.getMessage()
                            , dataImportException.getObjectType().getValue(), dataImportException.getClass().getSimpleName());
                    errorLines.add(errorLine);
                }

            }
            index++;
        }

        if (!errorLines.isEmpty()) {
            List<ExceptionDesription> desriptions = new ArrayList<>();
            Map<String, List<ExceptionDesription.ErrorLine>> errorListMap =
                    errorLines.stream().collect(Collectors.groupingBy(p -> p.getException() + "-" + p.getObjectType()));
            for (String key : errorListMap.keySet()) {
                String[] split = key.split("-");
                String exception = split[0];
                String objectType = split[1];
                ExceptionDesription exceptionDesription = new ExceptionDesription(exception, objectType);
                exceptionDesription.setErrorLineList(errorListMap.get(key));
                desriptions.add(exceptionDesription);
            }
            return desriptions;
        }else {
            // An empty result means every row passed and has had its ids filled in.
            return Collections.emptyList();
        }
    }

    /**
     * Runs in two stages. The first stage collects field-level problems and throws them together
     * wrapped in one PropertyBlankException. The second stage matches the organisation and post,
     * then checks the main post, and stops at the first failure by throwing it directly.
     */
    private void formatPostUser(BenchmarkPostUser benchmarkPostUser, Map<String, List<BenchmarkPostUser>> resultMap,Set<String> userNameSet) throws DataImportException {
        List<DataImportException> dataImportExceptions = new ArrayList<>();
        if (StringUtils.isEmpty(benchmarkPostUser.getOrgNamePath())) {
            dataImportExceptions.add(new PropertyBlankException("组织机构名称", ObjectType.ORG));
        }
        if (StringUtils.isEmpty(benchmarkPostUser.getPositionName())) {
            dataImportExceptions.add(new PropertyBlankException("岗位名称", ObjectType.POST));
        }
        OrgUser orgUser = null;
        if(StringUtils.isEmpty(benchmarkPostUser.getUserName())) {
            dataImportExceptions.add(new PropertyBlankException("姓名", ObjectType.USER));
        }else {
            // Matches the person by exact name, phone and ID card number among users with userType
            // 1.
            Map<String, Object> paramMap = ParamMap.create("userType", 1)
                    .set("userNameExact", benchmarkPostUser.getUserName())
                    .set("phoneExact", benchmarkPostUser.getPhone())
                    .set("idCardNum", benchmarkPostUser.getIdCardNum()).toMap();
            List<OrgUser> orgUsers = orgUserService.listOrgUser(paramMap, null);
            if(orgUsers.isEmpty()){
                dataImportExceptions.add(new DataMatchException(benchmarkPostUser.getUserName(), ObjectType.USER));
            } else if(orgUsers.size()>1){
                dataImportExceptions.add(new MulitUserException(benchmarkPostUser.getUserName(), ObjectType.USER));
            }else if(orgUsers.size() == 1){
                orgUser = orgUsers.get(0);
                benchmarkPostUser.setUserId(orgUser.getUserId());
                //判断是否重复布置而存在用户名
                if(!userNameSet.add(benchmarkPostUser.getUserId()+"|"+benchmarkPostUser.getOrgNamePath()+"|"+benchmarkPostUser.getPositionName())){
                    dataImportExceptions.add(new ExistInPositionException(benchmarkPostUser.getUserName()));
                }
            }
        }
        String officeType = benchmarkPostUser.getOfficeType();
        if(StringUtils.isEmpty(officeType)){
            dataImportExceptions.add(new PropertyBlankException("职位类型", ObjectType.OFFICETYPE));
        }else {
            Map<String, String> positionTypeMap = getPositionTypeMap();
            String postOfficeType = null;
            // Reverse lookup from label to code. A row whose officeType equals the label stored
            // under "2" ends up with officeType "2".
            for(Map.Entry<String,String> entry : positionTypeMap.entrySet()){
                if(entry.getValue().equals(benchmarkPostUser.getOfficeType())) postOfficeType= entry.getKey();
            }
            if(postOfficeType == null){
                dataImportExceptions.add(new DataMatchException(benchmarkPostUser.getOfficeType(), ObjectType.OFFICETYPE));
            }else {
                benchmarkPostUser.setOfficeType(postOfficeType);
            }
        }

        // Organisation and post matching needs a non-blank path, a non-blank post name and a
        // resolved user, so it only runs after this stage finds no errors.
        if(!dataImportExceptions.isEmpty()){
            PropertyBlankException propertyBlankException = new PropertyBlankException();
            propertyBlankException.setExceptionList(dataImportExceptions);
            throw propertyBlankException;
        }

        // The path must equal a key produced by listOrganizationBenchmarkPost, meaning a cached
        // path or the bare organisation name.
        List<BenchmarkPostUser> benchmarkPostUsers = resultMap.get(benchmarkPostUser.getOrgNamePath());
        if (benchmarkPostUsers == null) {
            throw new DataMatchException(benchmarkPostUser.getOrgNamePath(), ObjectType.ORG);
        } else {
            // All entries in the group share the same path, and the first one supplies orgId.
            BenchmarkPostUser result = benchmarkPostUsers.get(0);
            benchmarkPostUser.setOrgId(result.getOrgId());
            // Post names are matched exactly within that organisation, and the first match in
            // query order wins.
            String positionId = benchmarkPostUsers.stream().filter(p -> p.getPositionName().equals(benchmarkPostUser.getPositionName())).map(BenchmarkPostUser::getPositionId).findFirst().orElse(null);


            if(positionId == null){
                throw new DataMatchException(benchmarkPostUser.getPositionName(), ObjectType.POST);
            }else{
                benchmarkPostUser.setPositionId(positionId);
            }
            //判斷用戶在該崗位是否存在
            boolean existInPosition = positionUserService.existInPosition(positionId, benchmarkPostUser.getUserId());
            if(existInPosition){
                throw new ExistInPositionException(benchmarkPostUser.getUserName());
            }
        }
        //主职：校验所属机构、用户类型及是否已有主职
        if("1".equals(benchmarkPostUser.getOfficeType())){
            // A main post must be in the user's own organisation and is only allowed for users
            // whose type is 1.
            if(!benchmarkPostUser.getOrgId().equals(orgUser.getOrgId()) || orgUser.getUserType()==null || orgUser.getUserType()!=1){
                throw new TemporarytException(benchmarkPostUser.getUserName(), ObjectType.USER);
            }
            // A user may hold only one main post, so any existing one rejects the row.
            boolean existMainPosition = positionUserService.existMainPosition(benchmarkPostUser.getUserId());
            if(existMainPosition){
                throw new ExistInPositionException(benchmarkPostUser.getUserName());
            }
        }

    }

    @Override
    public void addBenchmarkPostUser(List<BenchmarkPostUser> benchmarkPostUsers){
        for(BenchmarkPostUser benchmarkPostUser : benchmarkPostUsers){
            PositionUser positionUser = new PositionUser();
            positionUser.setPositionId(benchmarkPostUser.getPositionId());
            positionUser.setUserId(benchmarkPostUser.getUserId());
            positionUser.setUserName(benchmarkPostUser.getUserName());
            // Every inserted record gets order 0 and a null creator, whatever the input row holds.
            positionUser.setOrderNum(0);
            positionUser.setOfficeName(benchmarkPostUser.getOfficeName());
            positionUser.setOfficeType(benchmarkPostUser.getOfficeType());
            positionUser.setCreateUserId(null);
            super.add("k_position_user",positionUser);
        }
    }
}
