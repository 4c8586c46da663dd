/*
 * Exercises benchmark positions, offices held by users, direct PositionService calls, and the
 * Excel template with its import, all on the running program with rollback after each test. Before
 * each test, store creates organisation A under the root. It then inserts users U and V with phone
 * and ID numbers and makes both formal members of A with user type 1. Benchmarks are added and
 * rolled out to A through the endpoints. The resulting position and office ids are then looked up
 * with SQL by benchmarkPositionOfA and officeOf. Import tests first download the template and fill
 * it through filledTemplate, then post it with importExcel.
 */
package com.belvefen.kduck.module.position;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.utils.TreeNodeUtils;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Benchmark positions, position users, the template and its import on the booted
 * program, a trusted client's token on every request, the admin of the trusted token signed in. Each test
 * stores org A with formal members u and v and is rolled back.
 */
@Transactional
class PositionJobsTest extends SignInTestSupport {

    /**
     * Fixed user ids shared by the SQL inserts, request parameters and assertions.
     */
    private static final String U = "u10test";
    private static final String V = "v10test";

    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private PositionService positionService;
    @Autowired
    private PositionUserService positionUserService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private MockMvc mockMvc;
    private String a;

    @BeforeEach
    void store() {
        mockMvc = mockMvcWith(trustedToken());
        a = addOrg("A");
        // Name, phone and ID number for V match V_ROW, so the import can find V. The unknown-user
        // row uses values stored for nobody.
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE, PHONE, ID_CARD_NUM) VALUES"
                + " (?, 'U10', 1, '13700000010', '110101199001010010'), (?, 'V10', 1, '13700000011', '110101199001010011')", U, V);
        // User type 1 makes U and V formal members. Other tests add type-2 memberships to see how
        // offices treat them.
        addMember(a, U, 1);
        addMember(a, V, 1);
    }

    /**
     * Short name equals the name, which is why A appears as "[机构] A" and its path as "根机构/A". The
     * result of addOrganization is not checked here.
     */
    private String addOrg(String name) {
        Organization organization = new Organization();
        organization.setOrgName(name);
        organization.setShortName(name);
        organization.setParentId("-1");
        organizationService.addOrganization(organization);
        return organization.getOrgId();
    }

    /**
     * The membership id joins org id and user id, so each pair gets its own id.
     */
    private void addMember(String orgId, String userId, int userType) {
        jdbcTemplate.update("INSERT INTO k_organization_user (ORG_USER_ID, ORG_ID, USER_ID, USER_TYPE, ORDER_NUM) VALUES (?, ?, ?, ?, 0)",
                orgId + userId, orgId, userId, userType);
    }

    /**
     * Parses the response body with JsonPath. The result type is inferred as String, so callers
     * read only string fields.
     */
    private static String data(ResultActions result, String path) throws Exception {
        return JsonPath.read(result.andReturn().getResponse().getContentAsString(), path);
    }

    /**
     * Every benchmark gets organisation type 1 and benchmark type 1, the same organisation type
     * the list requests filter on.
     */
    private String addBenchmark(String name) throws Exception {
        return data(mockMvc.perform(post("/position/benchmark/add").param("positionName", name).param("organizationType", "1")
                .param("benchmarkPositionType", "1")).andExpect(jsonPath("$.code").value(0)), "$.data.benchmarkId");
    }

    /** Benchmark 科长 rolled out to A: its position p. */
    private String benchmarkPositionOfA(String benchmarkId) throws Exception {
        // The body pairs a list of benchmark ids with a list of organisation ids; here a single
        // benchmark goes to A. queryForObject then demands exactly one matching position row, so
        // the rollout must have created exactly one.
        mockMvc.perform(post("/position/benchmark/initOrganizationPosition").contentType(MediaType.APPLICATION_JSON)
                .content("{\"positionInits\":[{\"benchmarkIds\":[\"" + benchmarkId + "\"],\"organizationIds\":[\"" + a + "\"]}]}"))
                .andExpect(jsonPath("$.code").value(0));
        return jdbcTemplate.queryForObject("SELECT POSITION_ID FROM k_position WHERE ORG_ID = ? AND BENCHMARK_ID = ?", String.class, a, benchmarkId);
    }

    /**
     * Passes the user id as userName as well. The ResultActions is returned so each caller can
     * check the code or the message it expects.
     */
    private ResultActions addOffice(String positionId, String userId, String officeName, String officeType) throws Exception {
        return mockMvc.perform(post("/positionuser/addPositionUser").param("positionId", positionId).param("userId", userId)
                .param("userName", userId).param("officeName", officeName).param("officeType", officeType));
    }

    /**
     * Office names are unique within a position in these tests, so exactly one row matches.
     */
    private String officeOf(String positionId, String officeName) {
        return jdbcTemplate.queryForObject("SELECT POSITION_USER_ID FROM k_position_user WHERE POSITION_ID = ? AND OFFICE_NAME = ?",
                String.class, positionId, officeName);
    }

    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /** Job 1. */
    @Test
    void benchmarkAddGetListAndOrder() throws Exception {
        // The listing puts the later benchmark first: b before b2. After updateOrder with source
        // b2 and target b, the order flips to b2 then b.
        String b2 = addBenchmark("科员");
        String b = addBenchmark("科长");
        assertThat(jdbcTemplate.queryForObject("SELECT CREATE_USER_ID FROM k_benchmark_position WHERE BENCHMARK_ID = ?", String.class, b))
                .isEqualTo(ADMIN_ID);
        mockMvc.perform(get("/position/benchmark/get").param("id", b)).andExpect(jsonPath("$.data.positionName").value("科长"));
        mockMvc.perform(get("/position/benchmark/list").param("organizationType", "1")).andExpect(jsonPath("$.data[*].benchmarkId", contains(b, b2)));
        mockMvc.perform(put("/position/benchmark/updateOrder").param("sourceId", b2).param("targetId", b)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/position/benchmark/list").param("organizationType", "1")).andExpect(jsonPath("$.data[*].benchmarkId", contains(b2, b)));
    }

    /** Job 2. */
    @Test
    void benchmarkRolledOutRenamedCopiedAndKept() throws Exception {
        // The rolled-out position gets position type 1. Renaming the benchmark to "处长" also
        // renames the position it was rolled out to.
        String b = addBenchmark("科长");
        String b2 = addBenchmark("科员");
        String p = benchmarkPositionOfA(b);
        assertThat(positionService.getPosition(p).getPositionType()).isEqualTo(1);
        mockMvc.perform(put("/position/benchmark/update").param("benchmarkId", b).param("positionName", "处长")).andExpect(jsonPath("$.code").value(0));
        assertThat(positionService.getPosition(p).getPositionName()).isEqualTo("处长");
        mockMvc.perform(get("/position/benchmark/listOrgPost").param("benchmarkId", b))
                .andExpect(jsonPath("$.data[*].orgId", contains(a)))
                .andExpect(jsonPath("$.data[0].positionId").value(p));
        mockMvc.perform(get("/position/benchmark/listOrganizationByType").param("parentId", "-1"))
                .andExpect(jsonPath("$.data[?(@.orgId == '" + a + "')].orgName", contains("根机构/A")));
        // Authority given to benchmark b is carried over to b2 by copyBenchmark, and
        // listBenchmarkPostAuthority on b2 shows it.
        mockMvc.perform(post("/authority/addAuthorityForBenchmarkPost?benchmarkId=" + b).contentType(MediaType.APPLICATION_JSON)
                .content("[{\"menuGroupId\":\"mg10test\",\"authorityRule\":1}]")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(put("/position/benchmark/copyBenchmark").param("sourceBenchmarkId", b).param("destBenchmarkIds", b2))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/authority/listBenchmarkPostAuthority").param("benchmarkId", b2)).andExpect(jsonPath("$.data[*].menuGroupId", contains("mg10test")));
        // Deletion is refused with code -1 while a position still refers to the benchmark.
        mockMvc.perform(delete("/position/benchmark/delete").param("ids", b)).andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("删除失败，您所删除的基准岗位已经被配置在机构岗位中"));
    }

    /** 会计 rolled out to A and B, U holding A's position. */
    @Test
    void orgsAndUsersOfABenchmark() throws Exception {
        String bm = addBenchmark("会计");
        String p = benchmarkPositionOfA(bm);
        String b = addOrg("B");
        // B's position refers to the same benchmark but is inserted by SQL, so no rollout request
        // is needed for B.
        jdbcTemplate.update("INSERT INTO k_position (POSITION_ID, ORG_ID, BENCHMARK_ID, POSITION_NAME, POSITION_TYPE, ORDER_NUM) VALUES ('pb14test', ?, ?, '会计', 1, 0)", b, bm);
        addOffice(p, U, "科员", "1").andExpect(jsonPath("$.code").value(0));
        String ofA = "$.data[?(@.orgId == '" + a + "')]";
        // The answer has one entry per organisation holding the benchmark, with its position and
        // office users. B's user list is empty because only A's position has an office.
        mockMvc.perform(get("/position/benchmark/orguser/all").param("id", bm))
                .andExpect(jsonPath("$.data[*].orgId", containsInAnyOrder(a, b)))
                .andExpect(jsonPath(ofA + ".orgName", contains("A")))
                .andExpect(jsonPath(ofA + ".positionId", contains(p)))
                .andExpect(jsonPath(ofA + ".userList[*].userId", contains(U)))
                .andExpect(jsonPath("$.data[?(@.orgId == '" + b + "')].userList[*]", empty()));
        // An unknown benchmark id gives an empty list, not an error.
        mockMvc.perform(get("/position/benchmark/orguser/all").param("id", "none")).andExpect(jsonPath("$.data", empty()));
    }

    /** Job 3. */
    @Test
    void positionUsers() throws Exception {
        String p = benchmarkPositionOfA(addBenchmark("科长"));
        // U can hold only one office in a position; a second office name for U is refused.
        addOffice(p, U, "科员", "1").andExpect(jsonPath("$.code").value(0));
        addOffice(p, U, "科员2", "1").andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("岗位下已存在用户"));
        // The batch endpoint adds an office with a name and type but no user.
        mockMvc.perform(post("/positionuser/addBatchPostUser").param("positionId", p).contentType(MediaType.APPLICATION_JSON)
                .content("[{\"officeName\":\"副科员\",\"officeType\":\"2\"}]")).andExpect(jsonPath("$.code").value(0));
        // Listing from root "-1" includes the offices of A's position, and each row carries the
        // organisation path "根机构/A".
        mockMvc.perform(get("/positionuser/list").param("orgId", "-1"))
                .andExpect(jsonPath("$.data[?(@.positionId == '" + p + "')].officeName", containsInAnyOrder("科员", "副科员")))
                .andExpect(jsonPath("$.data[?(@.positionId == '" + p + "')].orgPathName", contains("根机构/A", "根机构/A")));
        mockMvc.perform(get("/positionuser/getPositions").param("userId", U).param("orgId", a)).andExpect(jsonPath("$.data[*].positionId", contains(p)));

        String deputy = officeOf(p, "副科员");
        // The deputy office is renamed, given to the signed-in admin, then moved to order 0, so
        // listing the position shows "副科长" before "科员".
        mockMvc.perform(put("/positionuser/updateOfficeName").param("positionUserId", deputy).param("officeName", "副科长")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(put("/positionuser/updateUserToPosition").param("positionUserId", deputy).param("userId", ADMIN_ID)
                .param("userName", "admin").param("officeName", "副科长").param("officeType", "2")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(put("/positionuser/updateOrder").param("parentId", p).param("id", deputy).param("order", "0")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/positionuser/list").param("positionId", p)).andExpect(jsonPath("$.data[*].officeName", contains("副科长", "科员")));
        // An office held by the signed-in user cannot be deleted. It has to be cleared first,
        // after which the admin holds no office and the delete succeeds.
        mockMvc.perform(delete("/positionuser/deletePositionUser").param("positionUserIds", deputy)).andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("不可删除当前登录用户岗位"));
        mockMvc.perform(delete("/positionuser/clearPositonUser").param("positionUserId", deputy)).andExpect(jsonPath("$.code").value(0));
        assertThat(positionUserService.listByUserId(ADMIN_ID)).isEmpty();
        mockMvc.perform(delete("/positionuser/deletePositionUser").param("positionUserIds", deputy)).andExpect(jsonPath("$.code").value(0));

        // With forPostType 1, U already holds an office in this position, so V is the only
        // candidate left.
        mockMvc.perform(get("/positionuser/listOrgUserAccount").param("positionId", p).param("forPostType", "1").param("pageSize", "100"))
                .andExpect(jsonPath("$.data[*].userId", contains(V)));
    }

    /** Job 4. */
    @Test
    void customPositionAndTree() {
        Position position = new Position();
        position.setOrgId(a);
        position.setPositionName("自定义");
        // A second position named "自定义" in the same organisation yields 2 instead of 1. The tree
        // afterwards still shows a single "[岗位] 自定义" under A.
        assertThat(positionService.addPosition(position)).isEqualTo(1);
        Position again = new Position();
        again.setOrgId(a);
        again.setPositionName("自定义");
        assertThat(positionService.addPosition(again)).isEqualTo(2);
        TreeNodeUtils.Node<?> nodeOfA = find(positionService.treeOrgPost("-1"), a);
        assertThat(nodeOfA.getTitle()).isEqualTo("[机构] A");
        assertThat(nodeOfA.getChildren()).extracting(TreeNodeUtils.Node::getTitle).containsExactly("[岗位] 自定义");
    }

    /**
     * Depth-first search by id that skips nodes whose children are null; it returns null when
     * nothing matches.
     */
    private static TreeNodeUtils.Node<?> find(List<? extends TreeNodeUtils.Node<?>> nodes, String id) {
        for (TreeNodeUtils.Node<?> node : nodes) {
            TreeNodeUtils.Node<?> found = id.equals(node.getId()) ? node
                    : node.getChildren() == null ? null : find(node.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The template filled in: one row per cell array (name, phone, ID number, office type) on the rows of the download. */
    private byte[] filledTemplate(String[]... rows) throws Exception {
        // Row 1 of the downloaded template already holds the organisation path and position name
        // in columns 3 and 4. Each filled row copies both and writes name, phone, ID number and
        // office type into columns 0, 1, 2 and 6. Two rows go to rows 1 and 2, both naming "根机构/A"
        // and "科长". A position must exist before the download, and every array needs four values.
        byte[] template = mockMvc.perform(get("/position/orgbenchpost/exportTemplate")).andReturn().getResponse().getContentAsByteArray();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(template))) {
            Sheet sheet = workbook.getSheet("机构岗位人员");
            String org = sheet.getRow(1).getCell(3).getStringCellValue();
            String position = sheet.getRow(1).getCell(4).getStringCellValue();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.getRow(i + 1) != null ? sheet.getRow(i + 1) : sheet.createRow(i + 1);
                row.createCell(3).setCellValue(org);
                row.createCell(4).setCellValue(position);
                int[] columns = {0, 1, 2, 6};
                for (int c = 0; c < columns.length; c++) {
                    row.createCell(columns[c]).setCellValue(rows[i][c]);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            workbook.write(out);
            return out.toByteArray();
        }
    }

    private ResultActions importExcel(byte[] xlsx) throws Exception {
        // The part is named "file" and sent without a content type.
        return mockMvc.perform(multipart("/position/orgbenchpost/importExcel").file(new MockMultipartFile("file", "t.xlsx", null, xlsx)));
    }

    /**
     * V's stored name, phone and ID number, with the office type given as the label "借调" from the
     * reference sheet.
     */
    private static final String[] V_ROW = {"V10", "13700000011", "110101199001010011", "借调"};

    /** Job 5. */
    @Test
    void templateAndImport() throws Exception {
        String p = benchmarkPositionOfA(addBenchmark("科长"));
        ResultActions download = mockMvc.perform(get("/position/orgbenchpost/exportTemplate"));
        assertThat(download.andReturn().getResponse().getHeader("Content-Disposition")).contains("xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(download.andReturn().getResponse().getContentAsByteArray()))) {
            assertThat(workbook.getSheetName(0)).isEqualTo("机构岗位人员");
            assertThat(workbook.getSheetName(1)).isEqualTo("机构类型参考");
            assertThat(workbook.getSheetName(2)).isEqualTo("职位类型参考");
            Sheet sheet = workbook.getSheet("机构岗位人员");
            // The last row index is 1: a header plus one row for A's one position.
            assertThat(sheet.getLastRowNum()).isEqualTo(1);
            assertThat(sheet.getRow(1).getCell(3).getStringCellValue()).isEqualTo("根机构/A");
            assertThat(sheet.getRow(1).getCell(4).getStringCellValue()).isEqualTo("科长");
            assertThat(workbook.getSheet("机构类型参考").getRow(0).getCell(0).getStringCellValue()).isEqualTo("单位");
            assertThat(workbook.getSheet("职位类型参考").getRow(1).getCell(0).getStringCellValue()).isEqualTo("借调");
        }
        importExcel(filledTemplate(V_ROW)).andExpect(jsonPath("$.code").value(0));
        // "借调" is stored as office type 2 on V's new office at position p.
        assertThat(positionUserService.listByUserId(V)).extracting(o -> o.getPositionId() + " " + o.getOfficeType()).containsExactly(p + " 2");
    }

    /** Job 6. */
    @Test
    void importOfAnUnknownUser() throws Exception {
        benchmarkPositionOfA(addBenchmark("科长"));
        // One unknown user makes the whole import fail with code -1. The error list names the
        // problem, and no office is written for A's positions.
        importExcel(filledTemplate(new String[]{"无名", "13700000099", "110101199001010099", "借调"}))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("导入数据格式不正确"))
                .andExpect(jsonPath("$.data[0].description").value("以下用户在系统中不存在"));
        assertThat(count("SELECT COUNT(*) FROM k_position_user pu JOIN k_position p ON p.POSITION_ID = pu.POSITION_ID WHERE p.ORG_ID = ?", a)).isZero();
    }

    @Test
    void officeStatuses() throws Exception {
        String b = addOrg("B");
        // U's only membership in B has user type 2, which is not enough for a type-1 office at PB.
        addMember(b, U, 2);
        Position position = new Position();
        position.setOrgId(b);
        position.setPositionName("PB");
        positionService.addPosition(position);
        String pb = position.getPositionId();
        String p = benchmarkPositionOfA(addBenchmark("科长"));
        addOffice(pb, U, "x", "1").andExpect(jsonPath("$.message").value("用户不在岗位所在的机构下"));
        addOffice(p, U, "科员", "1").andExpect(jsonPath("$.code").value(0));
        // Office names must be unique within the organisation, both when adding and when renaming.
        // Saving the main office unchanged is not seen as a clash with itself.
        addOffice(p, V, "科员", "2").andExpect(jsonPath("$.message").value("机构内的职位名称不能重复"));
        addOffice(p, V, "副科员", "1").andExpect(jsonPath("$.code").value(0));
        String deputy = officeOf(p, "副科员");
        String main = officeOf(p, "科员");
        mockMvc.perform(put("/positionuser/updateOfficeName").param("positionUserId", deputy).param("officeName", "科员"))
                .andExpect(jsonPath("$.message").value("机构内的职位名称不能重复"));
        mockMvc.perform(put("/positionuser/updateUserToPosition").param("positionUserId", main).param("userId", U)
                .param("userName", "U10").param("officeName", "科员").param("officeType", "1")).andExpect(jsonPath("$.code").value(0));
        // A type-2 office at PB is accepted for V even though V is not yet a member of B.
        addOffice(pb, V, "y", "2").andExpect(jsonPath("$.code").value(0));
        addMember(b, V, 1);
        // Turning that office into type 1 is refused because V already has type-1 office "副科员" at
        // p.
        mockMvc.perform(put("/positionuser/updateUserToPosition").param("positionUserId", officeOf(pb, "y")).param("userId", V)
                .param("userName", "V10").param("officeName", "y").param("officeType", "1"))
                .andExpect(jsonPath("$.message").value("用户已存在主职位"));
        // A position that still has users cannot be deleted; the message names the position.
        assertThatThrownBy(() -> positionService.deletePosition(new String[]{p})).hasMessage("操作失败，科长已配置了用户，请移除用户后再次尝试");
    }

    @Test
    void mainAndPartTimeCandidates() throws Exception {
        String b = addOrg("B");
        addMember(b, U, 1);
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES ('w10test', 'W10', 1)");
        addMember(b, "w10test", 1);
        String p = benchmarkPositionOfA(addBenchmark("科长"));
        // V gets a type-2 office at p. U is a member of A and B, and w10test is a member of B
        // only.
        addOffice(p, V, "科员", "2");
        // With forPostType 1 only U is offered: V already holds an office at p, and w10test is not
        // a member of A. Type 2 also offers w10test but still leaves out V.
        mockMvc.perform(get("/positionuser/listOrgUserAccount").param("positionId", p).param("forPostType", "1").param("pageSize", "100"))
                .andExpect(jsonPath("$.data[*].userId", contains(U)));
        mockMvc.perform(get("/positionuser/listOrgUserAccount").param("positionId", p).param("forPostType", "2").param("pageSize", "100"))
                .andExpect(jsonPath("$.data[*].userId", hasItems(U, "w10test")))
                .andExpect(jsonPath("$.data[*].userId", not(hasItem(V))));
    }

    @Test
    void importRowsWithABlankCellOrTwice() throws Exception {
        benchmarkPositionOfA(addBenchmark("科长"));
        // A blank office-type cell and a row repeated twice are both reported in one answer. The
        // whole import is rejected, so V ends up with no office.
        importExcel(filledTemplate(new String[]{"V10", "13700000011", "110101199001010011", ""}, V_ROW, V_ROW))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.data[*].description", containsInAnyOrder("职位类型单元格不能为空", "以下用户已在岗位中存在")));
        assertThat(positionUserService.listByUserId(V)).isEmpty();
    }
}
