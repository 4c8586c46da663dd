/*
 * Manages benchmark positions in the k_benchmark_position table: creating, updating, deleting,
 * listing, reordering and linking them to organization posts and authority records. A position
 * name must be unique within an organization type, and every create or update checks this first
 * through exist. Organization posts are k_position rows with POSITION_TYPE 1 that point at a
 * benchmark id, so deletion, renaming and listing consult PositionService for them. Display order
 * lives in ORDER_NUM. The order-changing methods first raise the ORDER_NUM of other rows and then
 * write the chosen value onto the moved row. Authority data for a benchmark is kept under the type
 * key "benchmarkpost".
 */
package com.belvefen.kduck.module.position.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.BenchmarkPosition;
import com.belvefen.kduck.module.position.service.BenchmarkPositionQuery;
import com.belvefen.kduck.module.position.service.BenchmarkPositionService;
import com.belvefen.kduck.module.position.service.OrganizaitonPost;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionInitParam;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.service.PositionUser;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.utils.UpdateOrderUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 基准岗位接口实现
 */
@Service
public class BenchmarkPositionServiceImpl extends DefaultService implements BenchmarkPositionService {

    @Autowired
    private PositionService positionService;

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private PositionUserService positionUserService;

    @Autowired
    private OrganizationService organizationService;

    @Override
    public void addBenchmarkPosition(BenchmarkPosition benchmarkPosition) throws Exception {
        // Passes null as the id to exclude, because a new record has no row of its own to skip in
        // the duplicate-name check.
        if (exist(benchmarkPosition.getPositionName(),benchmarkPosition.getOrganizationType(),null)) {
            throw new RuntimeException("岗位名称已存在");
        }

        // The new row is stored with order 0 and then repositioned. getBenchmarkId is read after
        // the insert, so the id must be present on the bean by then.
        benchmarkPosition.setOrderNum(0);
        super.add("k_benchmark_position",benchmarkPosition);
        updateOrder(benchmarkPosition.getBenchmarkId(),"");
    }

    @Override
    public void deleteBenchmarkPosition(String[] ids) throws Exception {
        // Refuses the whole deletion if any organization post still references one of these ids,
        // so no post is left pointing at a missing benchmark.
        if(positionService.existInBenchmarkIds(ids)){
            throw new RuntimeException("删除失败，您所删除的基准岗位已经被配置在机构岗位中");
        }
        super.delete("k_benchmark_position", ids);
        // Removes the authority records kept for the same ids under the "benchmarkpost" type once
        // the rows are gone.
        authorityService.delete("benchmarkpost",null,ids);
    }

    /**
     * Transactional, so the benchmark row and the renamed organization posts change together or
     * not at all.
     */
    @Transactional
    @Override
    public void updateBenchmarkPosition(BenchmarkPosition benchmarkPosition) throws Exception {
        // Passes this record's own id so its current row is not counted as a duplicate of itself.
        if (exist(benchmarkPosition.getPositionName(),benchmarkPosition.getOrganizationType(),benchmarkPosition.getBenchmarkId())) {
            throw new RuntimeException("岗位名称已存在");
        }

        super.update("k_benchmark_position",benchmarkPosition);

        //岗位定义修改时，调整对应的机构岗位名称
        positionService.updatePostNameByBenchmark(benchmarkPosition.getBenchmarkId(), benchmarkPosition.getPositionName());
    }

    @Override
    public BenchmarkPosition getBenchmarkPosition(String id) {
        return super.getForBean("k_benchmark_position",id,BenchmarkPosition::new);
    }

    @Override
    public List<BenchmarkPosition> listBenchmarkPosition(BenchmarkPositionQuery query, Page page) {

        //排除该机构已配置的基准岗位，并按该机构的类型过滤
        if(StringUtils.hasText(query.getExcludeOrgId())){

            // Loads the organization's posts of type 1, which are the ones tied to a benchmark, so
            // their benchmark ids can be excluded.
            Map<String,Object> paramMap = ParamMap.create("orgId",query.getExcludeOrgId())
                    .set("positionType",1).toMap();

            List<Position> positions = positionService.listPosition(paramMap, null);


            String[] excludePositionIds = positions.stream().map(Position::getBenchmarkId).toArray(String[]::new);
            // This mutates the caller's query object, and the NOT_IN condition below reads this
            // value by the name excludePositionIds.
            query.setValue("excludePositionIds",excludePositionIds);

            Organization currentOrg = organizationService.getOrganization(query.getExcludeOrgId());

            if(currentOrg != null){
                // Overwrites any organization type the caller set, so only benchmarks matching the
                // organization's own type are returned.
                query.setOrganizationType(currentOrg.getOrgType());
            }
        }


        BeanEntityDef entityDef = super.getEntityDef("k_benchmark_position");

        SelectBuilder builder = new SelectBuilder(entityDef, query);

        // Each condition reads its value from the query under the given name. Rows come back
        // sorted by ORDER_NUM ascending.
        builder.where("POSITION_NAME", ConditionBuilder.ConditionType.CONTAINS,"positionName")
            .and("ORGANIZATION_TYPE", ConditionBuilder.ConditionType.EQUALS,"organizationType")
            .and("ORGANIZATION_TYPE", ConditionBuilder.ConditionType.IN,"organizationTypes")
            .and("BENCHMARK_ID", ConditionBuilder.ConditionType.NOT_IN,"excludePositionIds")
            .and("BENCHMARK_POSITION_TYPE", ConditionBuilder.ConditionType.EQUALS,"benchmarkPositionType")
            .orderBy().asc("ORDER_NUM");

        ValueMapList list = super.list(builder.build(), page);
        List<BenchmarkPosition> result = list.stream().map(p -> new BenchmarkPosition(p))
                .collect(Collectors.toList());
        return result;
    }

    @Override
    public List<ValueMap> listOrgAndUserByBenchmarkPosition(String id) {
        // 复用listOrgPost：每个机构岗位一条，取机构、岗位ID及岗位人员（userId、userName）
        return listOrgPost(id).stream().map(post -> {
            // The list is null for a post with no users, because listOrgPost fills it from a
            // grouping map that has no key for such positions; an empty user list is used instead.
            List<PositionUser> postUsers = (List<PositionUser>) post.get("postUserList");
            List<ValueMap> userList = postUsers == null ? new ArrayList<>() : postUsers.stream()
                    .map(u -> ParamMap.create("userId", u.getUserId()).set("userName", u.getUserName()).toMapBean(ValueMap::new))
                    .collect(Collectors.toList());
            // Produces one entry per organization post with orgId, orgName, positionId and
            // userList, each user reduced to userId and userName.
            return ParamMap.create("orgId", post.get("orgId")).set("orgName", post.get("orgName"))
                    .set("positionId", post.getPositionId()).set("userList", userList).toMapBean(ValueMap::new);
        }).collect(Collectors.toList());
    }

    @Transactional
    @Override
    public void updateOrder(String id, Integer orderNum) {
        // The same orderNum value serves both as the threshold in the WHERE clause and as the
        // field that FieldIncrease raises.
        Map valueMap = ParamMap.create("orderNum", orderNum).toMap();
        BeanEntityDef entityDef = super.getEntityDef("k_benchmark_position");

        //Template对象
        UpdateFragmentTemplate[] templates = new UpdateFragmentTemplate[]{
                new FieldIncrease("orderNum")
        };
        UpdateBuilder updateBuiler = new UpdateBuilder(entityDef, valueMap, templates);

        // Every row at or above the target order is shifted, across the whole table regardless of
        // organization type. This frees the slot before the record itself is written.
        updateBuiler.where("ORDER_NUM", ConditionBuilder.ConditionType.GREATER_OR_EQUALS,"orderNum");

        super.executeUpdate(updateBuiler.build());

        Map updateMap = ParamMap.create("benchmarkId",id).set("orderNum",orderNum).toMap();
        // Writes the requested order onto the record keyed by benchmarkId. Doing this after the
        // shift keeps the record itself from being raised along with the others.
        super.update("k_benchmark_position","benchmarkId",updateMap);

    }

    @Transactional
    @Override
    public void updateOrder(String sourceId, String targetId) {
        // Delegates the move to UpdateOrderUtils and supplies the loading, order-reading, shifting
        // and writing steps as callbacks on this table.
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<BenchmarkPosition>() {
            @Override
            public BenchmarkPosition getObject(Serializable id) {
                return getBenchmarkPosition(id.toString());
            }

            @Override
            public Integer getOrder(BenchmarkPosition obj) {
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(BenchmarkPosition obj) {
                // No parent id is given, so benchmark positions are not split into groups by
                // parent here.
                return null;
            }

            public void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType) {
                Map valueMap = ParamMap.create("orderNum", order).toMap();
                BeanEntityDef entityDef = BenchmarkPositionServiceImpl.this.getEntityDef("k_benchmark_position");
                //Template对象
                UpdateFragmentTemplate[] templates = new UpdateFragmentTemplate[]{
                        new FieldIncrease("orderNum")
                };
                UpdateBuilder updateBuiler = new UpdateBuilder(entityDef, valueMap, templates);

                // The comparison used for the shift is supplied by UpdateOrderUtils through
                // conditionType, rather than being fixed as greater-or-equal as in the Integer
                // overload.
                updateBuiler.where("ORDER_NUM",conditionType,"orderNum");
                BenchmarkPositionServiceImpl.this.executeUpdate(updateBuiler.build());
            }

            public void updateSource(String sourceId, Integer orderNum) {
                Map updateMap = ParamMap.create("benchmarkId",sourceId).set("orderNum",orderNum).toMap();
                // Writes the computed order onto the source record after the other rows have been
                // shifted.
                BenchmarkPositionServiceImpl.this.update("k_benchmark_position","benchmarkId",updateMap);
            }
        });
    }

    /**
     * Looks for a row with the same name and organization type whose BENCHMARK_ID differs from
     * benchmarkId. It returns true when one is found.
     */
    boolean exist(String positionName,String organizationType,String benchmarkId){

        BeanEntityDef entityDef = super.getEntityDef("k_benchmark_position");

        Map<String,Object> paramMap = ParamMap.create("organizationType",organizationType)
                .set("positionName",positionName)
                .set("benchmarkId",benchmarkId)
                .toMap();

        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);

        builder.where("POSITION_NAME", ConditionBuilder.ConditionType.EQUALS,"positionName")
                .and("ORGANIZATION_TYPE", ConditionBuilder.ConditionType.EQUALS,"organizationType")
                .and("BENCHMARK_ID", ConditionBuilder.ConditionType.NOT_EQUALS,"benchmarkId");

        return super.exist(builder.build());

    }

    @Transactional
    @Override
    public List<BenchmarkPosition> listBenchmarkPositionByIds(String[] ids) {

        // Returns null, not an empty list, when no ids are given, so callers must check for null.
        if(ids == null || ids.length == 0){
            return null;
        }

        BeanEntityDef entityDef = super.getEntityDef("k_benchmark_position");

        Map<String,Object> paramMap = ParamMap.create("ids",ids).toMap();

        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);

        builder.where("BENCHMARK_ID", ConditionBuilder.ConditionType.IN,"ids");

        ValueMapList list = super.list(builder.build());

        List<BenchmarkPosition> result = list.stream().map(p -> new BenchmarkPosition(p))
                .collect(Collectors.toList());
        return result;
    }

    /**
     * Copies the source's authority records to each target id, using "benchmarkpost" as both the
     * source and target type. It returns 1 whatever the copy did.
     */
    @Override
    public int copyBenchmarkPosition(String sourceBenchmarkId, String[] distBenchmarkIds) {
        authorityService.copyAuthority(sourceBenchmarkId, "benchmarkpost", distBenchmarkIds, "benchmarkpost",null);

        return 1;
    }

    @Override
    public List<OrganizaitonPost> listOrgPost(String benchmarkId) {
        BeanEntityDef organizationEntity = super.getEntityDef("k_organization");
        BeanEntityDef positionEntity = super.getEntityDef("k_position");
        BeanEntityDef benchmarkEntity = super.getEntityDef("k_benchmark_position");
        // typeBenchmark = 1 limits the joined positions to posts that are tied to a benchmark.
        Map<String,Object> paramMap = ParamMap.create("benchmarkId",benchmarkId).set("typeBenchmark",1).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(paramMap);

        selectBuilder.bindFields("o", BeanDefUtils.includeField(organizationEntity.getFieldList(), new String[]{"orgId","orgName","orgCode","orgType"}));
        selectBuilder.bindFields("p", BeanDefUtils.includeField(positionEntity.getFieldList(), new String[]{"positionId"}));
        selectBuilder.bindFields("b", BeanDefUtils.includeField(benchmarkEntity.getFieldList(), new String[]{"benchmarkId","positionName"}));

        // Joins organization to position on orgId and position to benchmark on benchmarkId,
        // keeping only the requested benchmark. Results are ordered by parent organization, then
        // organization order, then benchmark order.
        selectBuilder.from("o",organizationEntity).innerJoinOn("p",positionEntity,"orgId")
                .andOn("POSITION_TYPE", ConditionBuilder.ConditionType.EQUALS,"typeBenchmark")
                .innerJoinOn("b",benchmarkEntity,"benchmarkId")
                .where().and("b.BENCHMARK_ID", ConditionBuilder.ConditionType.EQUALS,"benchmarkId")
                .orderBy().asc("o.PARENT_ID").asc("o.ORDER_NUM").asc("b.ORDER_NUM");

        List<OrganizaitonPost> organizaitonPosts = super.listForBean(selectBuilder.build(), OrganizaitonPost::new);

        String[] positionIds = organizaitonPosts.stream().map(OrganizaitonPost::getPositionId).toArray(String[]::new);

        // Loads users for all posts in one call instead of one call per post.
        List<PositionUser> positionUsers = positionUserService.listByPositionIds(positionIds);

        Map<String, List<PositionUser>> positionUserMap = positionUsers.stream().collect(Collectors.groupingBy(PositionUser::getPositionId));
        // Posts with no users get null from the map lookup, not an empty list.
        organizaitonPosts.forEach(p->p.setPostUserList(positionUserMap.get(p.getPositionId())));

        return organizaitonPosts;
    }

    @Transactional
    @Override
    public void initOrganizationPosition(PositionInitParam.PositionInit[] positionInits) throws Exception {
        List<Position> list = new ArrayList<>();
        // Each init entry pairs benchmark ids with organization ids. checkPositionByBenchmark
        // returns the positions to create for that pair, and they are collected for one batch
        // insert.
        for (PositionInitParam.PositionInit positionInit : positionInits) {
            List<Position> positions = positionService.checkPositionByBenchmark(positionInit.getBenchmarkIds(), positionInit.getOrganizationIds());
            list.addAll(positions);
        }

        if(!list.isEmpty()){
            super.batchAdd("k_position",list);

            // Reorders using the last created position's id with a null order. This runs inside
            // the same transaction as the batch insert, and is skipped when nothing was created.
            positionService.updateOrder(list.get(list.size()-1).getPositionId(),null);
        }
    }
}
