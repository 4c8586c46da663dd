/*
 * Manages position records in the k_position table: creating, renaming, deleting, ordering,
 * copying and listing them, and seeding them from benchmark positions. Single-record writes check
 * name uniqueness per organization first, and the bulk paths (copy, benchmark seeding) build
 * candidates keyed by orgId plus positionName and drop those already present before one batchAdd.
 * Ordering within an organization is kept in the orderNum column, shifted through FieldIncrease
 * updates either directly or through UpdateOrderUtils. Deletion goes through deletePosition, which
 * refuses while users are assigned and also removes "post" authority entries. treeOrgPost merges
 * organizations and their positions into one tree.
 */
package com.belvefen.kduck.module.position.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.BenchmarkPosition;
import com.belvefen.kduck.module.position.service.BenchmarkPositionQuery;
import com.belvefen.kduck.module.position.service.BenchmarkPositionService;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.service.PositionUser;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.utils.UpdateOrderUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class PositionServiceImpl extends DefaultService implements PositionService{
    
    /**
     * Supplies benchmark definitions read by checkPositionByBenchmark and the two benchmark
     * seeding methods.
     */
    @Autowired
    private BenchmarkPositionService benchmarkPositionService;
    /**
     * Used for organization lookups in treeOrgPost and to name the organization in the
     * duplicate-custom-name error.
     */
    @Autowired
    private OrganizationService organizationService;
    /**
     * Consulted by deletePosition to block deletion of positions that still have users.
     */
    @Autowired
    private PositionUserService positionUserService;
    /**
     * Cleans up "post" authority entries for deleted positions.
     */
    @Autowired
    private AuthorityService authorityService;
    
    
    @Override
    @Transactional
    public int addPosition(Position position) {

        // Passes null as the id to exclude, since the new record has none yet.
        if(exist(position.getOrgId(), position.getPositionName(), null)) {
            return 2;
        }
        
        position.setOrderNum(0);
        
        if(position.getPositionType() == null) {
            position.setPositionType(2);
        }
        
        super.add("k_position", position);
        // Hands the position's id and a null target to the two-argument updateOrder, which
        // repositions it through UpdateOrderUtils.
        updateOrder(position.getPositionId(), null);
        return 1;
    }

    
    @Override
    @Transactional
    public int updatePosition(String positionId, Position position) {

        // Passing positionId makes the NOT_EQUALS condition skip the row being edited, so keeping
        // its own name is not a conflict.
        if(exist(position.getOrgId(), position.getPositionName(), positionId)) {
            return 2;
        }
        
        position.setPositionId(positionId);
        super.update("k_position", position);
        return 1;
    }

    @Override
    @Transactional
    public int deletePosition(String[] positionIds) throws Exception {

        if(positionIds != null && positionIds.length>0) {
            List<PositionUser> list = positionUserService.listByPositionIds(positionIds);
            if(list != null && !list.isEmpty()){
                // Only the first linked user's position is looked up, so the message names one
                // position even when several are blocked.
                ValueMap valueMap = super.get("k_position",list.get(0).getPositionId());
                throw new RuntimeException("操作失败，"+valueMap.getValueAsString("positionName")+"已配置了用户，请移除用户后再次尝试");
            }
            super.delete("k_position", positionIds);
            // Authority rows of type "post" for the same ids are removed in the same transaction,
            // so a failure here also rolls back the position delete.
            authorityService.delete("post",null,positionIds);
        }
        return 1;
    }
    
    @Override
    public Position getPosition(String positionId) {
        
        ValueMap valueMap = super.get("k_position", positionId);
        if(valueMap != null) {
            return new Position(valueMap);
        }
        // Null means no row with this id.
        return null;
    }

    @Override
    public boolean exist(String orgId,String positionName,String positionId) {

        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String,Object> paramMap = ParamMap.create("orgId",orgId).set("positionName", positionName).set("positionId", positionId).toMap();
        
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        
        builder.where("ORG_ID", ConditionType.EQUALS, "orgId")
        .and("POSITION_NAME", ConditionType.EQUALS, "positionName")
        .and("POSITION_ID",ConditionType.NOT_EQUALS,"positionId");
        
        return super.exist(builder.build());
    }
    
    @Override
    public boolean existOrgPost(Serializable[] orgIds) {
        
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String,Object> paramMap = ParamMap.create("orgIds",orgIds).toMap();
        
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        
        builder.where("ORG_ID", ConditionType.IN, "orgIds");
        
        return super.exist(builder.build());
    }


    @Override
    @Transactional
    public void updateOrder(String orgId, String id, Integer order) {
        
        Map valueMap = ParamMap.create("orgId",orgId).set("order",order).toMap();
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        UpdateBuilder updateBuiler = new UpdateBuilder(entityDef,valueMap,new FieldIncrease("orderNum"));
        updateBuiler.where("ORG_ID",ConditionType.EQUALS, "orgId")
                    .and("ORDER_NUM",ConditionType.GREATER_OR_EQUALS,"order");
        
        super.executeUpdate(updateBuiler.build());
        
        Map updateMap = ParamMap.create("positionId",id).set("orderNum", order).toMap();
        
        super.update("k_position", "positionId", updateMap);
    }


    @Override
    @Transactional
    public void updateOrder(String sourceId, String targetId) {
        
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<Position>() {
            @Override
            public Position getObject(Serializable id) {
                // Loads the position by id.
                return getPosition(id.toString());
            }

            @Override
            public Integer getOrder(Position obj) {
                // orderNum is the value compared and rewritten.
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(Position obj) {
                // The organization acts as the parent, so reordering is confined to positions of
                // the same organization.
                return obj.getOrgId();
            }

            // Applies FieldIncrease to orderNum on positions in parentId whose ORDER_NUM matches
            // order under the condition type UpdateOrderUtils chooses.
            public void updateTarget(String parentId, Integer order, ConditionType conditionType) {
                
                Map valueMap = ParamMap.create("orgId",parentId).set("order",order).toMap();

                BeanEntityDef entityDef = getEntityDef("k_position");
                
                UpdateBuilder updateBuiler = new UpdateBuilder(entityDef,valueMap,new FieldIncrease("orderNum"));
                updateBuiler.where("ORG_ID",ConditionType.EQUALS, "orgId")
                            .and("ORDER_NUM",conditionType,"order");
                
                executeUpdate(updateBuiler.build());
            }

            // Writes the final orderNum of the moved position.
            public void updateSource(String sourceId, Integer orderNum) {
                
                Map updateMap = ParamMap.create("positionId",sourceId).set("orderNum", orderNum).toMap();
                
                update("k_position", "positionId", updateMap);
            }
        });
    }
    
    @Override
    public List<Position> listPosition(Map paramMap, Page page) {

        BeanEntityDef kpDef = super.getEntityDef("k_position");
        BeanEntityDef kbpDef = super.getEntityDef("k_benchmark_position");
        
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("kp",kpDef.getFieldList())
               .bindFields("kbp",BeanDefUtils.includeField(kbpDef.getFieldList(), "organizationType"));
        
        builder.from("kp", kpDef).leftJoinOn("kbp", kbpDef, "benchmarkId");

        builder.where("kp.ORG_ID", ConditionType.EQUALS, "orgId")
        .and("kp.POSITION_NAME", ConditionType.CONTAINS, "positionName")
        .and("kp.POSITION_TYPE", ConditionType.EQUALS, "positionType")
        .and("kp.BENCHMARK_ID",ConditionType.EQUALS,"benchmarkId")
        .and("kbp.organization_type",ConditionType.EQUALS,"organizationType")
        .orderBy().asc("kp.ORDER_NUM");
        
        List<Position> positions = super.listForBean(builder.build(), page, Position::new);
        
        return positions;
    }
    
    @Override
    public boolean exist(String orgId, String[] positionNames) {
        
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String,Object> paramMap = ParamMap.create("orgId",orgId).set("positionNames", positionNames).toMap();
        
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        
        builder.where("ORG_ID", ConditionType.EQUALS, "orgId")
               .and("POSITION_NAME", ConditionType.IN, "positionNames");
        
        return super.exist(builder.build());
    }

    @Override
    @Transactional
    public int batchCopyPosition(String[] destOrgIds, String[] positionIds) {
        
        List<Position> positions = getPositionByIds(positionIds);
        if(positions == null) {
            return 1;
        }
        
        // Keys are orgId+positionName, so two source positions with the same name produce one copy
        // per organization. Copying positions A and B into o1 and o2 gives four entries; if o1
        // already has A, three rows are inserted.
        Map<String,Position> map = new HashMap<>();
        for(Position position : positions) {
            for(String orgId : destOrgIds) {
                Position p = new Position(position);
                // Clearing the id lets batchAdd treat each copy as a new row; orderNum and the
                // other fields come from the source.
                p.setPositionId(null);
                p.setOrgId(orgId);
                map.put(orgId+p.getPositionName(), p);
            }
        }
        
        String[] names = positions.stream().map(Position::getPositionName).toArray(String[]::new);
        // One query covers all destination organizations and source names; the matches are removed
        // from the candidates by the same key.
        List<Position> existList = listPositionByOrgIdsAndPositionNames(destOrgIds,names);
        
        if(existList != null && !existList.isEmpty()) {
            for(Position position : existList) {
                map.remove(position.getOrgId()+position.getPositionName());
            }
        }
        
        // Taken from a HashMap, so the inserted rows are in no particular order.
        List<Position> result = map.values().stream().collect(Collectors.toList());
        super.batchAdd("k_position", result);
        return 1;
    }
    
    private List<Position> getPositionByIds(String[] positionIds){
        
        // Callers treat null as nothing to process, distinct from an empty list returned when ids
        // match no rows.
        if(positionIds == null || positionIds.length == 0) {
            return null;
        }
        
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String,Object> map = ParamMap.create("positionIds", positionIds).toMap();
        
        SelectBuilder builder = new SelectBuilder(entityDef,map);
        
        builder.where("POSITION_ID", ConditionType.IN, "positionIds")
               .orderBy().asc("ORDER_NUM");
        
        ValueMapList list = super.list(builder.build());

        List<Position> positions = list.stream().map(p -> new Position(p)).collect(Collectors.toList());
        
        return positions;
    }
    
    @Override
    public List<Position> listByPositionIds(String[] positionIds) {

        return getPositionByIds(positionIds);
    }

    @Override
    public List<Position> listByOrgIds(String[] orgIds) {
        
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        BeanEntityDef orgEntityDef = super.getEntityDef("k_organization");

        Map<String,Object> map = ParamMap.create("orgIds",orgIds).toMap();
        
        SelectBuilder builder = new SelectBuilder(map);
        builder.bindFields("kp", entityDef.getFieldList())
               .bindFields("ko", BeanDefUtils.includeField(orgEntityDef.getFieldList(), "orgName"));
        builder.from("ko", orgEntityDef).innerJoinOn("kp", entityDef, "orgId");
        builder.where("ko.ORG_ID", ConditionType.IN, "orgIds")
               .orderBy().asc("ORDER_NUM");
        
        ValueMapList list = super.list(builder.build());

        List<Position> positions = list.stream().map(p -> new Position(p)).collect(Collectors.toList());
        
        return positions;
    }

    @Override
    @Transactional
    public void addPositionByBenchmark(String[] benchmarkIds, String[] orgIds) throws Exception {

        List<Position> result = checkPositionByBenchmark(benchmarkIds, orgIds);

        if (result.isEmpty() && result.size() == 0) {
            throw new RuntimeException("所有选择的基准岗位均已存在，无需再次添加");
        }

        super.batchAdd("k_position", result);
        updateOrder(result.get(result.size() - 1).getPositionId(), null);
    }

    @Override
    public List<Position> checkPositionByBenchmark(String[] benchmarkIds, String[] orgIds) throws Exception {

        List<BenchmarkPosition> list = benchmarkPositionService.listBenchmarkPositionByIds(benchmarkIds);
        Map<String,Position> map = new HashMap<>();
        // The counter runs across both loops, so two benchmarks and three organizations give
        // orderNum values 0 through 5 in candidate order.
        int i=0;
        for(BenchmarkPosition bp : list) {
            for(String orgId : orgIds) {
                Position p = new Position();
                p.setOrgId(orgId);
                p.setPositionType(1);
                p.setBenchmarkId(bp.getBenchmarkId());
                p.setPositionName(bp.getPositionName());
                p.setOrderNum(i++);
                map.put(p.getOrgId()+p.getPositionName(), p);
            }
        }
        
        String[] positionNames = list.stream().map(p -> p.getPositionName()).toArray(String[]::new);
        
        List<Position> positionList = listPositionByOrgIdsAndPositionNames(orgIds,positionNames);
        
        if(positionList != null && !positionList.isEmpty()) {
            for(Position position : positionList) {
                // A same-named custom position blocks the whole call. A same-named type-1 position
                // is treated as already added and its candidate is dropped.
                if(position.getPositionType() == 2){
                    Organization org = organizationService.getOrganization(position.getOrgId());
                    throw new RuntimeException(""+org.getOrgName()+"有自定义岗位"+position.getPositionName()+"，与添加的基准岗位重名，请调整自定义岗位名称后重新添加");
                }
                
                map.remove(position.getOrgId()+position.getPositionName());
            }
        }
        
        List<Position> result = map.values().stream().collect(Collectors.toList());
        return result;
    }

    /**
     * Matches every row whose organization is in orgIds and whose name is in positionNames, so an
     * existing name in one organization is returned even when it was only requested for another;
     * callers filter by the composite key.
     */
    private List<Position> listPositionByOrgIdsAndPositionNames(String[] orgIds, String[] positionNames) {

        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String, Object> paramMap = ParamMap.create("orgIds", orgIds).set("positionNames", positionNames).toMap();

        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        
        builder.where("ORG_ID", ConditionType.IN,"orgIds")
                .and("POSITION_NAME", ConditionType.IN, "positionNames");
        
        ValueMapList list = super.list(builder.build());

        List<Position> positions = list.stream().map(p -> new Position(p)).collect(Collectors.toList());
        
        return positions;
    }

    @Override
    public boolean existInBenchmarkIds(String[] benchmarkIds) {

        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String,Object> map = ParamMap.create("benchmarkIds",benchmarkIds).toMap();
        
        SelectBuilder builder = new SelectBuilder(entityDef, map);
        
        builder.where("BENCHMARK_ID",ConditionType.IN, "benchmarkIds");
        
        return super.exist(builder.build());
    }

    @Override
    public void deletePositionByOrgIds(String[] orgIds) throws Exception{
        
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        
        Map<String,Object> paramMap = ParamMap.create("orgIds",orgIds).set("positionType", 1).toMap();
        
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        
        builder.where("ORG_ID", ConditionType.IN, "orgIds")
               .and("POSITION_TYPE", ConditionType.EQUALS, "positionType");
        
        ValueMapList list = super.list(builder.build());
        String[] positionIds = list.stream().map(p -> p.getValueAsString("positionId")).toArray(String[]::new);
        
        deletePosition(positionIds);
    }

    @Override
    public List<TreeNodeUtils.Node<ValueMap>> treeOrgPost(String orgId) {

        OrganizationQuery query = new OrganizationQuery();
        query.setIsDrill(true);
        
        // The drill flag on the query is passed to listOrganization, which decides which
        // organizations are returned.
        List<Organization> orgList = organizationService.listOrganization(orgId,query,null);
        orgList.forEach(p ->{
            p.put("nodeId", p.getOrgId());
            p.put("nodeName", "[机构] "+p.getOrgName());
            p.put("parentId", p.getParentId());
            p.put("nodeType","organization");
        });
        // These ids scope the position lookup to the organizations in the tree.
        String[] orgIds = orgList.stream().map(organization -> organization.getOrgId()).collect(Collectors.toList()).stream().toArray(String[]::new);
        List<Position> positions = listByOrgIds(orgIds);
        positions.forEach(p -> {
            p.put("nodeId",p.getPositionId());
            p.put("nodeName","[岗位] "+p.getPositionName());
            p.put("parentId",p.getOrgId());
            p.put("nodeType","position");
        });
        // Positions are added before organizations; formatTreeNode links nodes by parentId.
        ValueMapList list = new ValueMapList();
        list.addAll(positions);
        list.addAll(orgList);

        List<TreeNodeUtils.Node<ValueMap>> nodes = TreeNodeUtils.formatTreeNode(list,"nodeId","nodeName","parentId");

        return nodes;
    }

    @Override
    public void updatePostNameByBenchmark(String benchmarkId, String positionName) {
        Map<String,Object> map = ParamMap.create("benchmarkId", benchmarkId).set("positionName",positionName).toMap();
        BeanEntityDef entityDef = super.getEntityDef("k_position");
        UpdateBuilder builder = new UpdateBuilder(entityDef,map);
        builder.where("benchmark_id",ConditionType.EQUALS, "benchmarkId");
        super.executeUpdate(builder.build());
    }


    @Override
    public void addBenchmarkPositionByOrgId(String orgId,String orgType) {
        BenchmarkPositionQuery query = new BenchmarkPositionQuery();
        query.setOrganizationType(orgType);
        Date createDate = new Date();
        List<Position> positionList = benchmarkPositionService.listBenchmarkPosition(query, null).stream().map(benchmarkPosition -> {
            Position position = new Position();
            position.setOrderNum(benchmarkPosition.getOrderNum());
            position.setPositionName(benchmarkPosition.getPositionName());
            position.setOrgId(orgId);
            position.setPositionType(1);
            position.setBenchmarkId(benchmarkPosition.getBenchmarkId());
            position.setCreateTime(createDate);
            return position;
        }).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(positionList)){
            super.batchAdd("k_position",positionList);
        }
    }

    @Override
    public void batchAddBenchmarkPosition(List<Organization> organizationList) {
        if(!CollectionUtils.isEmpty(organizationList)){
            Set<String> orgTypes = organizationList.stream().filter(organization -> !StringUtils.isEmpty(organization.getOrgType())).map(Organization::getOrgType).collect(Collectors.toSet());
            if(!CollectionUtils.isEmpty(orgTypes)){
                Date createDate = new Date();
                BenchmarkPositionQuery query = new BenchmarkPositionQuery();
                query.setOrganizationTypes(orgTypes.toArray(new String[0]));
                Map<String,List<BenchmarkPosition>> orgTypeMap = benchmarkPositionService.listBenchmarkPosition(query, null).stream().collect(Collectors.groupingBy(BenchmarkPosition::getOrganizationType));
                List<Position> positionList = new ArrayList<>();
                organizationList.forEach(organization -> {
                    String orgType = organization.getOrgType();
                    // containsKey is checked because groupingBy creates keys only for types that
                    // returned benchmarks.
                    if(!StringUtils.isEmpty(orgType) && orgTypeMap.containsKey(orgType)){
                        List<Position> pList = orgTypeMap.get(orgType).stream().map(benchmarkPosition -> {
                            Position position = new Position();
                            position.setOrderNum(benchmarkPosition.getOrderNum());
                            position.setPositionName(benchmarkPosition.getPositionName());
                            position.setOrgId(organization.getOrgId());
                            position.setPositionType(1);
                            position.setBenchmarkId(benchmarkPosition.getBenchmarkId());
                            position.setCreateTime(createDate);
                            return position;
                        }).collect(Collectors.toList());
                        positionList.addAll(pList);
                    }
                });
                if(!CollectionUtils.isEmpty(positionList)){
                    super.batchAdd("k_position",positionList);
                }
            }
        }
    }
}
