/*
 * Exercises the organisation tree endpoints through MockMvc, the tree service called directly, and
 * the organisation Excel export. Before each test, storeTree builds three organisations through
 * OrganizationService and keeps their generated ids in a, b and c, which every test then reads. It
 * also inserts a position, a user and an office with plain SQL. JSON answers are checked with
 * JsonPath filters built by node(). Service trees are walked with find and childIds, and the
 * export is parsed back with POI and read through cells.
 */
package com.belvefen.kduck.module.organization;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.organization.io.OrganizationExport;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.organization.service.OrganizationTreeService;
import com.belvefen.kduck.module.organization.service.tree.OrgTreeNode;
import com.belvefen.kduck.module.organization.service.tree.OrgTreeType;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Organisation trees, the organisation-and-position tree, the tree service and the export
 * on the booted program. Stored by each test and rolled back: -1 ⊃ A (short name A, name A局, type
 * 1, nature 1) ⊃ B; C under -1 with org type X; position p of A with an office held by user u.
 */
@Transactional
class OrganizationTreeJobsTest extends SignInTestSupport {

    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private OrganizationTreeService organizationTreeService;
    @Autowired
    private OrganizationExport organizationExport;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Rebuilt before every test, so each request carries the trusted token that storeTree passes
     * to mockMvcWith.
     */
    private MockMvc mockMvc;
    /**
     * Ids generated by addOrganization, so they differ on every run; the tests never use literal
     * ids for A, B or C.
     */
    private String a;
    private String b;
    private String c;

    /**
     * The org code is the name plus "11", so "A局" gets code "A局11", the value the export row
     * expects. Adding must report exactly one stored row. The id is read back from the same object
     * afterwards, so addOrganization has to set it on the object it is given.
     */
    private String add(String name, String shortName, String parentId, String orgType, String orgNature) {
        Organization organization = new Organization();
        organization.setOrgName(name);
        organization.setShortName(shortName);
        organization.setParentId(parentId);
        organization.setOrgType(orgType);
        organization.setOrgNature(orgNature);
        organization.setOrgCode(name + "11");
        assertThat(organizationService.addOrganization(organization)).isEqualTo(1);
        return organization.getOrgId();
    }

    @BeforeEach
    void storeTree() {
        mockMvc = mockMvcWith(trustedToken());
        // A is the only organisation with a short name, type and nature. Its tree title is "A",
        // while B and C, without short names, are titled by their full names.
        a = add("A局", "A", "-1", "1", "1");
        b = add("B局", null, a, null, null);
        // Type "X" on C is what the disabledOrgTypes parameter matches in the disabling tests.
        c = add("C局", null, "-1", "X", null);
        // Position p11test belongs to A, so positions show up among A's children in the position
        // and service trees.
        jdbcTemplate.update("INSERT INTO k_position (POSITION_ID, ORG_ID, POSITION_NAME, POSITION_TYPE, ORDER_NUM) VALUES ('p11test', ?, 'p', 2, 0)", a);
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES ('u11test', 'u', 1)");
        // Office pu11test links position p11test to user u; job6 expects it as a node titled "u".
        jdbcTemplate.update("INSERT INTO k_position_user (POSITION_USER_ID, POSITION_ID, USER_ID, USER_NAME, OFFICE_NAME, OFFICE_TYPE, ORDER_NUM) "
                + "VALUES ('pu11test', 'p11test', 'u11test', 'u', '科员', '1', 0)");
    }

    /**
     * Builds a JsonPath filter such as "[?(@.id == 'x')]". A filter yields a list, which is why
     * assertions after it use hasItem rather than a single value.
     */
    private String node(String id) {
        return "[?(@.id == '" + id + "')]";
    }

    @Test
    void job1AsyncTreeOneLevel() throws Exception {
        // Without a level, only one level below the root is loaded. A is at level 2 under root
        // "-1" at level 1; it has no children in the answer but is still marked non-leaf because B
        // exists.
        mockMvc.perform(post("/tree/single/getTree").param("rootId", "-1"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data[*].id", contains("-1")))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".title").value(hasItem("A")))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".level").value(hasItem(2)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".pid").value(hasItem("-1")))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".leaf").value(hasItem(false)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".selected").value(hasItem(false)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".expand").value(hasItem(false)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".disabled").value(hasItem(false)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[*]", empty()))
                .andExpect(jsonPath("$.data[0].children" + node(c) + ".title").value(hasItem("C局")))
                .andExpect(jsonPath("$.data[0].children" + node(c) + ".leaf").value(hasItem(true)));
    }

    @Test
    void job2SelectedPathLoaded() throws Exception {
        // Selecting B forces A's children to load so that B can be marked selected. Only C, whose
        // type is X, is disabled.
        mockMvc.perform(post("/tree/single/getTree").param("rootId", "-1").param("selectId", b).param("disabledOrgTypes", "X"))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].id").value(hasItem(b)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].selected").value(hasItem(true)))
                .andExpect(jsonPath("$.data[0].children" + node(c) + ".disabled").value(hasItem(true)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".disabled").value(hasItem(false)));
    }

    @Test
    void multipleTreeSelectedLeafAndItsPath() throws Exception {
        // In the multiple tree only the selected node is checked, not its ancestors. Selecting A
        // checks A and still loads B beneath it.
        mockMvc.perform(post("/tree/multiple/getTree").param("rootId", "-1").param("selectId", b))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].checked").value(hasItem(true)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".checked").value(hasItem(false)));
        mockMvc.perform(post("/tree/multiple/getTree").param("rootId", "-1").param("selectId", a))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".checked").value(hasItem(true)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].id").value(hasItem(b)));
    }

    @Test
    void job3SearchMatchesTitle() throws Exception {
        // Both tree kinds must give the same search results. A title is the short name with the
        // full name in full-width brackets, and dataPath lists the ids from the root, each
        // followed by a slash.
        for (String tree : new String[]{"single", "multiple"}) {
            mockMvc.perform(get("/tree/" + tree + "/searchTree").param("rootId", "-1").param("title", "A").param("pageSize", "100"))
                    .andExpect(jsonPath("$.data[*].id", contains(a)))
                    .andExpect(jsonPath("$.data[0].title").value("A（A局）"))
                    .andExpect(jsonPath("$.data[0].dataPath").value("/-1/" + a + "/"));
            // With rootId set to A, the search is confined to A's subtree. B has no short name, so
            // its name fills both parts of the title.
            mockMvc.perform(get("/tree/" + tree + "/searchTree").param("rootId", a).param("title", "B"))
                    .andExpect(jsonPath("$.data[*].title", contains("B局（B局）")));
            // An empty title matches everything under the root, including the root A itself.
            mockMvc.perform(get("/tree/" + tree + "/searchTree").param("rootId", a).param("title", ""))
                    .andExpect(jsonPath("$.data[*].id", containsInAnyOrder(a, b)));
        }
    }

    @Test
    void job4DetailAlongThePath() throws Exception {
        for (String tree : new String[]{"single", "multiple"}) {
            // Details from root "-1" to B return the root's children, with C among them, and open
            // the path through A down to B. B is flagged "selected" in the single tree and
            // "checked" in the multiple tree.
            mockMvc.perform(post("/tree/" + tree + "/getDetail").param("startId", "-1").param("id", b))
                    .andExpect(jsonPath("$.data[*].id", hasItem(c)))
                    .andExpect(jsonPath("$.data" + node(a) + ".children[0].id").value(hasItem(b)))
                    .andExpect(jsonPath("$.data" + node(a) + ".children[0]." + ("single".equals(tree) ? "selected" : "checked")).value(hasItem(true)));
            // B does not lie under C, so the answer is an empty list with code 0 rather than an
            // error.
            mockMvc.perform(post("/tree/" + tree + "/getDetail").param("startId", c).param("id", b))
                    .andExpect(jsonPath("$.code").value(0))
                    .andExpect(jsonPath("$.data", empty()));
        }
    }

    @Test
    void job5OrgAndPositionTree() throws Exception {
        // At level 3 the position tree holds the organisation A and its position p. Titles carry
        // "[机构]" or "[岗位]" prefixes, and the root is titled "根机构".
        mockMvc.perform(post("/tree/position/single/getTree").param("rootId", "-1").param("level", "3"))
                .andExpect(jsonPath("$.data[0].title").value("[机构] 根机构"))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".title").value(hasItem("[机构] A")))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[?(@.id == 'p11test')].title").value(hasItem("[岗位] p")))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[?(@.id == 'p11test')].data.nodeType").value(hasItem("position")));
        // A position found by search is titled with its owning organisation's full name in
        // brackets. Its dataPath ends with the position id after the organisation ids.
        mockMvc.perform(get("/tree/position/single/searchTree").param("rootId", "-1").param("title", "p").param("pageSize", "100"))
                .andExpect(jsonPath("$.data[?(@.id == 'p11test')].nodeType").value(hasItem("position")))
                .andExpect(jsonPath("$.data[?(@.id == 'p11test')].title").value(hasItem("[岗位] p（A局）")))
                .andExpect(jsonPath("$.data[?(@.id == 'p11test')].dataPath").value(hasItem("/-1/" + a + "/p11test/")));
        // The detail answer starts at the root's children, so "-1" itself is absent, while B under
        // A stays an organisation node.
        mockMvc.perform(post("/tree/position/single/getDetail").param("startId", "-1").param("id", "p11test"))
                .andExpect(jsonPath("$.data[*].id", not(hasItem("-1"))))
                .andExpect(jsonPath("$.data" + node(a) + ".children[?(@.id == 'p11test')].selected").value(hasItem(true)))
                .andExpect(jsonPath("$.data" + node(a) + ".children[?(@.id == '" + b + "')].data.nodeType").value(hasItem("organization")));
    }

    /**
     * Depth-first search that returns the first node with the id, or null when none matches. It
     * recurses into getChildren of every node, so each node must give a list.
     */
    private TreeNodeUtils.Node<OrgTreeNode> find(List<TreeNodeUtils.Node<OrgTreeNode>> nodes, String id) {
        for (TreeNodeUtils.Node<OrgTreeNode> n : nodes) {
            if (n.getId().equals(id)) {
                return n;
            }
            TreeNodeUtils.Node<OrgTreeNode> found = find(n.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ids of the direct children only, in tree order.
     */
    private List<String> childIds(TreeNodeUtils.Node<OrgTreeNode> n) {
        List<String> ids = new ArrayList<>();
        n.getChildren().forEach(child -> ids.add(child.getId()));
        return ids;
    }

    @Test
    void job6TreeService() {
        // ORG_POST_USER nests organisation, then position, then office. The office node takes the
        // user's name as its title and carries node type POSITION.
        List<TreeNodeUtils.Node<OrgTreeNode>> tree = organizationTreeService.getTree("-1", OrgTreeType.ORG_POST_USER);
        TreeNodeUtils.Node<OrgTreeNode> office = find(find(find(tree, a).getChildren(), "p11test").getChildren(), "pu11test");
        assertThat(office.getTitle()).isEqualTo("u");
        assertThat(office.getData().getNodeType()).isEqualTo(OrgTreeNode.NodeType.POSITION);

        // ORG_USER hangs offices directly under the organisation beside child organisations and
        // leaves the position node out.
        tree = organizationTreeService.getTree("-1", OrgTreeType.ORG_USER);
        assertThat(childIds(find(tree, a))).contains("pu11test", b).doesNotContain("p11test");
    }

    @Test
    void job7Export() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The hour stamp yyyyMMddHH is taken before the export, to match the stamp in the file
        // name.
        String hour = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        organizationExport.exportOrg(new MockHttpServletRequest(), response);
        // The file name is "机构数据" plus the hour stamp, URL-encoded as UTF-8, then ".xlsx".
        assertThat(response.getHeader("Content-Disposition"))
                .isEqualTo("attachment;filename=" + URLEncoder.encode("机构数据" + hour, "UTF-8") + ".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            assertThat(workbook.getSheetName(0)).isEqualTo("数据表");
            assertThat(workbook.getSheetName(1)).isEqualTo("机构类型参考");
            assertThat(workbook.getSheetName(2)).isEqualTo("机构性质参考");
            Sheet data = workbook.getSheetAt(0);
            assertThat(cells(data.getRow(0))).containsExactly("机构名称", "机构编码", "机构简称", "上级机构名称", "机构类型", "机构性质");
            List<List<String>> rows = new ArrayList<>();
            data.forEach(row -> rows.add(cells(row)));
            // A's row shows parent name "根机构" and shows type "1" and nature "1" as the labels "单位"
            // and "行政机关".
            assertThat(rows).contains(java.util.Arrays.asList("A局", "A局11", "A", "根机构", "单位", "行政机关"));
            assertThat(cells(workbook.getSheetAt(1).getRow(0))).containsExactly("单位");
        }
    }

    /**
     * Reads every cell of the row with getStringCellValue, which POI rejects on numeric cells, so
     * every exported cell checked here must be text.
     */
    private static List<String> cells(Row row) {
        List<String> values = new ArrayList<>();
        row.forEach(cell -> values.add(cell.getStringCellValue()));
        return values;
    }

    @Test
    void job8SelectedOrgOutsideTheRootFails() {
        // C is not an ancestor of B, so the service throws. The exception comes back out of
        // perform, and its root cause holds the message.
        assertThatThrownBy(() -> mockMvc.perform(post("/tree/single/getTree").param("rootId", c).param("selectId", b)))
                .hasRootCauseMessage("选中组织 不在查询范围内");
    }

    @Test
    void showRootFalseGivesTheChildren() throws Exception {
        // With showRoot false, the top level is the root's children, yet each still keeps pid
        // "-1".
        mockMvc.perform(post("/tree/single/getTree").param("rootId", "-1").param("showRoot", "false"))
                .andExpect(jsonPath("$.data[*].id", hasItem(a)))
                .andExpect(jsonPath("$.data[*].id", not(hasItem("-1"))))
                .andExpect(jsonPath("$.data" + node(a) + ".pid").value(hasItem("-1")));
    }

    @Test
    void levelOneVersusThree() throws Exception {
        // Level 1 leaves A without children, while level 3 loads B at level 3 as a leaf.
        mockMvc.perform(post("/tree/single/getTree").param("rootId", "-1").param("level", "1"))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[*]", empty()));
        mockMvc.perform(post("/tree/single/getTree").param("rootId", "-1").param("level", "3"))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].id").value(hasItem(b)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].level").value(hasItem(3)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".children[0].leaf").value(hasItem(true)));
    }

    @Test
    void multipleTreeDisablesCheckByOrgType() throws Exception {
        // The multiple tree marks type-X organisations with disabledCheck instead of disabled.
        mockMvc.perform(post("/tree/multiple/getTree").param("rootId", "-1").param("disabledOrgTypes", "X"))
                .andExpect(jsonPath("$.data[0].children" + node(c) + ".disabledCheck").value(hasItem(true)))
                .andExpect(jsonPath("$.data[0].children" + node(a) + ".disabledCheck").value(hasItem(false)));
    }

    @Test
    void ignoredPostLeftOut() {
        // Ignoring p11test under node type POST leaves B as A's only child.
        List<TreeNodeUtils.Node<OrgTreeNode>> tree = organizationTreeService.getTree("-1", OrgTreeType.ORG_POST,
                OrgTreeNode.NodeType.POST, new String[]{"p11test"});
        assertThat(childIds(find(tree, a))).containsExactly(b);
    }
}
