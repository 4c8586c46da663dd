/*
 * Checks OrganizationService, OrgNamePathService and OrgUserService directly against the booted
 * program's database. It covers the status codes addOrganization and deleteOrganization return,
 * data paths and cached name paths, child ordering, moving a subtree, and filtering org users. The
 * helpers org, add and childNames build an Organization with equal name and short name, add it
 * while asserting status 1, and list direct children in service order. Each test builds its own
 * rows, and the class-level @Transactional rolls them back.
 */
package com.belvefen.kduck.module.organization;

import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.organization.service.OrgUser;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.OrganizationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * Organisations (service calls, no controller) and org users on the booted program; the
 * root org -1 and the admin user 1 are seeded. Each test rolls back.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class OrganizationServiceTest {

    /**
     * Cached path name of the root -1; every other name path starts with it.
     */
    private static final String ROOT_NAME = "根机构";

    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private OrgNamePathService orgNamePathService;
    @Autowired
    private OrgUserService orgUserService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The short name equals the name unless a test overrides it, which the duplicate checks in
     * addStatusCodes depend on.
     */
    private Organization org(String name, String parentId) {
        Organization organization = new Organization();
        organization.setOrgName(name);
        organization.setShortName(name);
        organization.setParentId(parentId);
        return organization;
    }

    /**
     * Asserts status 1, then returns the id addOrganization filled into the object.
     */
    private String add(String name, String parentId) {
        Organization organization = org(name, parentId);
        assertThat(organizationService.addOrganization(organization)).isEqualTo(1);
        return organization.getOrgId();
    }

    /**
     * isDrill false limits the list to direct children of parentId.
     */
    private List<String> childNames(String parentId) {
        OrganizationQuery query = new OrganizationQuery();
        query.setIsDrill(false);
        return organizationService.listOrganization(parentId, query, null).stream()
                .map(Organization::getOrgName).collect(Collectors.toList());
    }

    @Test
    void rootPathNameCachedAtStart() {
        assertThat(orgNamePathService.getPathNameFromCache("-1")).isEqualTo(ROOT_NAME);
    }

    @Test
    void addOrderMoveAndDrill() {
        String a = add("A", "-1");
        // The data path lists ids from the root down, each followed by a slash: /-1/<a>/ for A.
        assertThat(organizationService.getOrganization(a).getDataPath()).isEqualTo("/-1/" + a + "/");
        assertThat(orgNamePathService.getPathNameFromCache(a)).isEqualTo(ROOT_NAME + "/A");
        String c = add("C", "-1");
        // A later sibling lists before an earlier one, so C precedes A until reordered.
        assertThat(childNames("-1")).containsSubsequence("C", "A");
        // updateOrderNum(a, c) moves A into C's place, ahead of C.
        organizationService.updateOrderNum(a, c);
        assertThat(childNames("-1")).containsSubsequence("A", "C");

        String d = add("D", c);
        Organization move = new Organization();
        move.setParentId(a);
        // An Organization holding only parentId moves C under A.
        assertThat(organizationService.updateOrganization(c, move)).isEqualTo(1);
        // Both C's data path and its cached name path are rebuilt under A.
        assertThat(organizationService.getOrganization(c).getDataPath()).isEqualTo("/-1/" + a + "/" + c + "/");
        assertThat(orgNamePathService.getPathNameFromCache(c)).isEqualTo(ROOT_NAME + "/A/C");
        // the child moves with it
        assertThat(organizationService.getOrganization(d).getDataPath()).isEqualTo("/-1/" + a + "/" + c + "/" + d + "/");
        assertThat(orgNamePathService.getPathNameFromCache(d)).isEqualTo(ROOT_NAME + "/A/C/D");

        OrganizationQuery drill = new OrganizationQuery();
        drill.setIsDrill(true);
        // Drilling from the root reaches both A and C, though C sits one level deeper.
        assertThat(organizationService.listOrganization("-1", drill, null)).extracting(Organization::getOrgId).contains(a, c);
    }

    @Test
    void deleteChecksChildrenMembersPositions() {
        String a = add("A", "-1");
        String c = add("C", a);
        String[] ids = {a};
        // While child C exists, deleting A returns 5 and A stays, as the later calls show.
        assertThat(organizationService.deleteOrganization(ids)).isEqualTo(5);
        // C has no children, members or positions, so it deletes with 1.
        assertThat(organizationService.deleteOrganization(new String[]{c})).isEqualTo(1);

        orgUserService.addOrgUser(a, "1", new String[]{"1"});
        // A member in A gives 6; the row is removed right after so the next check sees only the
        // position.
        assertThat(organizationService.deleteOrganization(ids)).isEqualTo(6);
        jdbcTemplate.update("DELETE FROM k_organization_user WHERE ORG_ID = ?", a);

        jdbcTemplate.update("INSERT INTO k_position (POSITION_ID, ORG_ID, POSITION_NAME, POSITION_TYPE) VALUES ('p9test', ?, 'P', 2)", a);
        // A position in A gives 7.
        assertThat(organizationService.deleteOrganization(ids)).isEqualTo(7);
        jdbcTemplate.update("DELETE FROM k_position WHERE POSITION_ID = 'p9test'");

        // With nothing left under A, it deletes with 1 and getOrganization returns null.
        assertThat(organizationService.deleteOrganization(ids)).isEqualTo(1);
        assertThat(organizationService.getOrganization(a)).isNull();
    }

    @Test
    void listWithoutParentIsRefused() {
        // An empty parent id throws instead of returning an empty list.
        assertThatThrownBy(() -> organizationService.listOrganization("", new OrganizationQuery(), null))
                .isInstanceOf(RuntimeException.class).hasMessage("上级机构主键不能为空");
    }

    @Test
    void addStatusCodes() {
        String a = add("A", "-1");
        Organization coded = org("B", "-1");
        coded.setOrgCode("B01");
        assertThat(organizationService.addOrganization(coded)).isEqualTo(1);

        // A second org named A, now under parent a, returns 2.
        assertThat(organizationService.addOrganization(org("A", a))).isEqualTo(2);
        Organization sameCode = org("D", a);
        sameCode.setOrgCode("B01");
        // Reusing B's code B01 returns 3, even under a different parent.
        assertThat(organizationService.addOrganization(sameCode)).isEqualTo(3);
        Organization sameShortName = org("D", "-1");
        sameShortName.setShortName("A");
        // Short name A under -1, where A already has it, returns 4.
        assertThat(organizationService.addOrganization(sameShortName)).isEqualTo(4);
        sameShortName.setParentId(a);
        // The same object under a returns 1, so the short-name check applies per parent.
        assertThat(organizationService.addOrganization(sameShortName)).isEqualTo(1);
    }

    @Test
    void updateOrderNumMovingDown() {
        String p = add("P", "-1");
        String x = add("X", p);
        add("Y", p);
        String z = add("Z", p);
        // Each new child lists ahead of the earlier ones: Z, Y, X.
        assertThat(childNames(p)).containsExactly("Z", "Y", "X");
        // Moving Z to X's place at the end shifts Y and X up one: Y, X, Z.
        organizationService.updateOrderNum(z, x);
        assertThat(childNames(p)).containsExactly("Y", "X", "Z");
    }

    @Test
    void listOrgUserFiltersAndExistOrgUser() {
        String a = add("A", "-1");
        // False while A has no members.
        assertThat(orgUserService.existOrgUser(new String[]{a})).isFalse();
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE, GENDER, PHONE, ID_CARD_NUM, BIRTHDAY) VALUES "
                + "('u9a', '张三', 1, 1, '13900000001', '110101199001010011', '1990-01-01'), "
                + "('u9b', '张三丰', 1, 2, '13900000002', NULL, '2000-06-01')");
        // u9a joins A with type 1, u9b with type 2.
        orgUserService.addOrgUser(a, "1", new String[]{"u9a"});
        orgUserService.addOrgUser(a, "2", new String[]{"u9b"});
        // True when any given id has members, even with the unknown id nope in the array.
        assertThat(orgUserService.existOrgUser(new String[]{"nope", a})).isTrue();
        // u9b, added with type "2", is found under AFFILIATION_TEMPORARY.
        assertThat(orgUserService.existOrgUser("u9b", a, OrgUserService.AFFILIATION_TEMPORARY)).isTrue();

        assertThat(userIds(Collections.singletonMap("orgId", a))).containsExactly("u9a", "u9b");
        assertThat(userIds(params(a, "userType", "2"))).containsExactly("u9b");
        // userName matches by containment, so 张三 finds both 张三 and 张三丰; userNameExact finds only
        // 张三.
        assertThat(userIds(params(a, "userName", "张三"))).containsExactly("u9a", "u9b");
        assertThat(userIds(params(a, "userNameExact", "张三"))).containsExactly("u9a");
        assertThat(userIds(params(a, "gender", "2"))).containsExactly("u9b");
        assertThat(userIds(params(a, "phoneExact", "13900000001"))).containsExactly("u9a");
        assertThat(userIds(params(a, "idCardNum", "110101199001010011"))).containsExactly("u9a");
        // birthdayStart and birthdayEnd bound the birthday from either side of 1995-01-01,
        // splitting the two users.
        assertThat(userIds(params(a, "birthdayStart", "1995-01-01"))).containsExactly("u9b");
        assertThat(userIds(params(a, "birthdayEnd", "1995-01-01"))).containsExactly("u9a");
        // Drilling from -1 returns A's members as well as user 1.
        assertThat(userIds(params("-1", "isDrill", "true"))).contains("1", "u9a", "u9b");
    }

    /**
     * Builds a query of orgId plus one filter key and value.
     */
    private static Map<String, Object> params(String orgId, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        params.put(key, value);
        return params;
    }

    /**
     * Maps listOrgUser results to user ids, keeping the service's order.
     */
    private List<String> userIds(Map<String, Object> query) {
        return orgUserService.listOrgUser(query, null).stream().map(OrgUser::getUserId).collect(Collectors.toList());
    }
}
