/*
 * Tests exporting and importing menus, menu resources, custom groups and role grants as XML
 * through the booted program, with each test in a rolled-back transaction. storeMenusAndGrant
 * builds the fixture before every test by direct SQL and service calls, and records the two menu
 * ids in sys and user. Tests then export to a string, read it with XPath, edit or cut it, and
 * import it with or without confirmation. Confirmed imports are checked by counting rows with the
 * SQL helpers. Unconfirmed ones are checked through the diff list kept by the authDataCache bean,
 * while the menu tables stay as they were.
 */
package com.belvefen.kduck.module.handover;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.authority.service.AuthorityRule;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.handover.service.AuthDataOperateService;
import com.belvefen.kduck.module.handover.service.DataExportService;
import com.belvefen.kduck.module.handover.service.DataImportService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * Handover of menus and grants (service calls) on the booted program. Stored by each test
 * and rolled back: enabled operates GET /handover12/{sys,user,third} and a disabled GET
 * /handover12/off; menu sys (under -1) ⊃ user, each with a resource on its operate, user with its
 * own group audit on that resource; role SYSTEM_MANAGER granted sys's view group.
 */
@Transactional
class HandoverJobsTest extends SignInTestSupport {

    /**
     * Finds a menu's group by menu id and group code. menuGroup uses it alone, while
     * roleGrantOnView and auditLinks use it as a subquery, where its two parameters are the only
     * ones the outer query binds.
     */
    private static final String MENU_GROUP_OF = "SELECT mg.MENU_GROUP_ID FROM K_MENU_GROUP mg JOIN K_RESOURCE_GROUP rg ON rg.GROUP_ID = mg.GROUP_ID"
            + " WHERE mg.MENU_ID = ? AND rg.GROUP_CODE = ?";

    @Autowired
    private DataExportService dataExportService;
    @Autowired
    private DataImportService dataImportService;
    /**
     * The qualifier picks the authDataCache bean, whose getDiffInfo holds what an unconfirmed
     * import found.
     */
    @Autowired
    @Qualifier("authDataCache")
    private AuthDataOperateService authDataCache;
    @Autowired
    private MenuService menuService;
    @Autowired
    private MenuResourceService menuResourceService;
    @Autowired
    private MenuGroupService menuGroupService;
    @Autowired
    private AuthorityService<?> authorityService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Holds the ids of the two menus stored before each test. A confirmed import after deleteMenus
     * creates new ids, so those tests look menus up by code instead.
     */
    private String sys;
    private String user;

    /**
     * Adds a menu and links exactly one operate to it. The menu id is read back from the bean
     * after addMenu, so addMenu must fill it in.
     */
    private String addMenu(String name, String code, String parentId, String operateId) {
        Menu menu = new Menu();
        menu.setMenuName(name);
        menu.setMenuCode(code);
        menu.setParentId(parentId);
        menuService.addMenu(menu);
        menuResourceService.addBatchMenuRes(menu.getMenuId(), new String[]{operateId});
        return menu.getMenuId();
    }

    @BeforeEach
    void storeMenusAndGrant() {
        jdbcTemplate.update("INSERT INTO K_RESOURCE (RESOURCE_ID, RESOURCE_NAME, RESOURCE_CODE) VALUES ('r12test', '交接', 'handover12')");
        String operate = "INSERT INTO K_RESOURCE_OPERATE (OPERATE_ID, RESOURCE_ID, OPERATE_NAME, OPERATE_CODE, OPERATE_PATH, METHOD, IS_ENABLE)"
                + " VALUES (?, 'r12test', ?, ?, ?, 'GET', ?)";
        // Creates four operates, o12sys, o12user, o12third and o12off, each with path
        // /handover12/<name> and method GET. Only off is disabled, which
        // operateWithoutEnabledOperateIsSkipped relies on, and third is linked to no menu here.
        for (String name : new String[]{"sys", "user", "third", "off"}) {
            jdbcTemplate.update(operate, "o12" + name, name + "操作", "handover12." + name, "/handover12/" + name, "off".equals(name) ? 0 : 1);
        }
        // user hangs under sys, which hangs under root -1, giving the exported parentCode values
        // -1 and sys.
        sys = addMenu("系统", "sys", "-1", "o12sys");
        user = addMenu("用户", "user", sys, "o12user");

        ResourceGroup audit = new ResourceGroup();
        audit.setGroupType(ResourceGroup.GROUP_TYPE_MENU_CUSTOM);
        audit.setGroupCode("audit");
        audit.setGroupName("审核");
        audit.setOrderNum(100);
        // The menuId value binds the custom group to user, so menuGroup(user, "audit") below finds
        // it through K_MENU_GROUP.
        audit.setValue("menuId", user);
        menuGroupService.addResourceGroup(audit);
        // Links user's audit group to user's only menu resource with a fixed id. menuRes needs
        // exactly one resource on the menu, or queryForObject throws.
        jdbcTemplate.update("INSERT INTO K_MENU_GROUP_RESOURCE (GROUP_RES_ID, MENU_GROUP_ID, MENU_RES_ID) VALUES ('gr12test', ?, ?)",
                menuGroup(user, "audit"), menuRes(user));

        AuthorityRule rule = new AuthorityRule();
        rule.setAuthorityRule(1);
        // The view group of sys is not created here, so this relies on addMenu giving each menu a
        // view group. queryForObject throws if no row or several rows match.
        rule.setMenuGroupId(menuGroup(sys, "view"));
        // Scope is passed as null, yet job1 expects the exported object to carry scope -1.
        authorityService.addAuthority("role", null, "SYSTEM_MANAGER", new AuthorityRule[]{rule});
    }

    private String menuGroup(String menuId, String groupCode) {
        return jdbcTemplate.queryForObject(MENU_GROUP_OF, String.class, menuId, groupCode);
    }

    private String menuRes(String menuId) {
        return jdbcTemplate.queryForObject("SELECT MENU_RES_ID FROM K_MENU_RESOURCE WHERE MENU_ID = ?", String.class, menuId);
    }

    private String menuId(String code) {
        return jdbcTemplate.queryForObject("SELECT MENU_ID FROM K_MENU WHERE MENU_CODE = ?", String.class, code);
    }

    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /**
     * Exports into memory and decodes the bytes as UTF-8, the encoding the XML declaration
     * announces.
     */
    private String export() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dataExportService.export(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void importXml(String xml, boolean confirm) throws Exception {
        dataImportService.importData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), confirm);
    }

    /**
     * Parses the whole XML on each call and returns the string value of the expression. An absent
     * node gives an empty string, and count() gives its number as text, such as "3".
     */
    private static String xpath(String xml, String expression) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        XPath xPath = XPathFactory.newInstance().newXPath();
        return xPath.evaluate(expression, document);
    }

    /** Deletes sys and user with their resources, groups, group links and grants. */
    private void deleteMenus() {
        // Removes rows children first: group links and grants, then groups of type 3, then menu
        // groups, then menu resources and menus. The group delete must come before the menu group
        // delete because its subquery still reads K_MENU_GROUP. Operates and the resource row
        // stay, so an import can link them again.
        String ofMenus = "(SELECT MENU_GROUP_ID FROM K_MENU_GROUP WHERE MENU_ID IN (?, ?))";
        jdbcTemplate.update("DELETE FROM K_MENU_GROUP_RESOURCE WHERE MENU_GROUP_ID IN " + ofMenus, sys, user);
        jdbcTemplate.update("DELETE FROM k_menu_group_authority WHERE MENU_GROUP_ID IN " + ofMenus, sys, user);
        jdbcTemplate.update("DELETE FROM K_RESOURCE_GROUP WHERE GROUP_TYPE = 3 AND GROUP_ID IN (SELECT GROUP_ID FROM K_MENU_GROUP WHERE MENU_ID IN (?, ?))", sys, user);
        jdbcTemplate.update("DELETE FROM K_MENU_GROUP WHERE MENU_ID IN (?, ?)", sys, user);
        jdbcTemplate.update("DELETE FROM K_MENU_RESOURCE WHERE MENU_ID IN (?, ?)", sys, user);
        jdbcTemplate.update("DELETE FROM K_MENU WHERE MENU_ID IN (?, ?)", sys, user);
    }

    /**
     * Counts SYSTEM_MANAGER grants on the menu's view group: 1 after setup, and 0 when grants were
     * deleted and not imported again.
     */
    private int roleGrantOnView(String menuId) {
        return count("SELECT COUNT(*) FROM k_menu_group_authority WHERE OBJECT_TYPE = 'role' AND OBJECT_ID = 'SYSTEM_MANAGER' AND MENU_GROUP_ID IN ("
                + MENU_GROUP_OF + ")", menuId, "view");
    }

    /**
     * Counts links from the menu's audit group to a menu resource of operate o12user; setup stores
     * one.
     */
    private int auditLinks(String menuId) {
        return count("SELECT COUNT(*) FROM K_MENU_GROUP_RESOURCE mgr JOIN K_MENU_RESOURCE mr ON mr.MENU_RES_ID = mgr.MENU_RES_ID"
                + " WHERE mr.OPERATE_ID = 'o12user' AND mgr.MENU_GROUP_ID IN (" + MENU_GROUP_OF + ")", menuId, "audit");
    }

    private List<String> operates(String menuId) {
        return jdbcTemplate.queryForList("SELECT OPERATE_ID FROM K_MENU_RESOURCE WHERE MENU_ID = ?", String.class, menuId);
    }

    @Test
    void job1ExportMenusAndGrants() throws Exception {
        String xml = export();
        assertThat(xml).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String sysMenu = "/xml/menus/menu[@code='sys']";
        assertThat(xpath(xml, sysMenu + "/@name")).isEqualTo("系统");
        assertThat(xpath(xml, sysMenu + "/@parentCode")).isEqualTo("-1");
        // operateCode carries the operate's path, while code carries its operate code.
        assertThat(xpath(xml, sysMenu + "/operates/operate/@operateCode")).isEqualTo("/handover12/sys");
        assertThat(xpath(xml, sysMenu + "/operates/operate/@operateMethod")).isEqualTo("GET");
        assertThat(xpath(xml, sysMenu + "/operates/operate/@code")).isEqualTo("handover12.sys");
        String userMenu = "/xml/menus/menu[@code='user']";
        assertThat(xpath(xml, userMenu + "/@parentCode")).isEqualTo("sys");
        assertThat(xpath(xml, userMenu + "/operates/operate/@group")).isEqualTo("audit");
        String role = "/xml/authObjects/object[@type='role' and @objectId='SYSTEM_MANAGER']";
        assertThat(xpath(xml, role + "/@scope")).isEqualTo("-1");
        assertThat(xpath(xml, role + "/menus/menu[@code='sys']/@group")).isEqualTo("view");
        // Only SYSTEM_MANAGER is granted here, so the other two role objects come from data stored
        // before setup.
        assertThat(xpath(xml, "count(/xml/authObjects/object[@type='role'])")).isEqualTo("3");
    }

    @Test
    void job2ImportRestoresDeletedMenus() throws Exception {
        String xml = export();
        deleteMenus();
        // The confirmed import recreates both deleted menus under new ids. It rebuilds the parent
        // link from parentCode and restores the operate links, the audit link and the role grant.
        importXml(xml, true);
        String newSys = menuId("sys");
        String newUser = menuId("user");
        assertThat(jdbcTemplate.queryForObject("SELECT PARENT_ID FROM K_MENU WHERE MENU_ID = ?", String.class, newSys)).isEqualTo("-1");
        assertThat(jdbcTemplate.queryForObject("SELECT PARENT_ID FROM K_MENU WHERE MENU_ID = ?", String.class, newUser)).isEqualTo(newSys);
        assertThat(operates(newSys)).containsExactly("o12sys");
        assertThat(operates(newUser)).containsExactly("o12user");
        assertThat(auditLinks(newUser)).isEqualTo(1);
        assertThat(roleGrantOnView(newSys)).isEqualTo(1);
    }

    @Test
    void job3ImportAgainMakesNoCopies() throws Exception {
        // Importing an unchanged export onto the same data must leave one row of each kind: the
        // two menus keep their ids, and no link or grant is doubled.
        importXml(export(), true);
        assertThat(count("SELECT COUNT(*) FROM K_MENU WHERE MENU_CODE IN ('sys', 'user')")).isEqualTo(2);
        assertThat(operates(sys)).containsExactly("o12sys");
        assertThat(operates(user)).containsExactly("o12user");
        assertThat(auditLinks(user)).isEqualTo(1);
        assertThat(roleGrantOnView(sys)).isEqualTo(1);
    }

    @Test
    @SuppressWarnings("unchecked")
    void job4UnconfirmedImportOnlyRecordsTheDiff() throws Exception {
        int menus = count("SELECT COUNT(*) FROM K_MENU");
        // sys already exists, while third is new with operate /handover12/third GET. With confirm
        // false no menu is written, and the diff holds only third, marked add, with its operate
        // matched to o12third.
        importXml("<xml><menus><menu name=\"系统\" code=\"sys\" parentCode=\"-1\"/>"
                + "<menu name=\"第三\" code=\"third\" parentCode=\"sys\"><operates>"
                + "<operate name=\"third操作\" code=\"handover12.third\" operateCode=\"/handover12/third\" operateMethod=\"GET\"/>"
                + "</operates></menu></menus></xml>", false);
        assertThat(count("SELECT COUNT(*) FROM K_MENU")).isEqualTo(menus);
        List<LinkedHashMap> diff = authDataCache.getDiffInfo();
        assertThat(diff).hasSize(1);
        assertThat(diff.get(0)).containsEntry("menuCode", "third").containsEntry("operate", "add");
        Map<String, Object> resource = ((List<Map<String, Object>>) diff.get(0).get("menuResource")).get(0);
        assertThat(resource).containsEntry("operateId", "o12third").containsEntry("operate", "add");
    }

    @Test
    void job5CutShortXmlIsRefused() {
        int menus = count("SELECT COUNT(*) FROM K_MENU");
        // A document cut off after <menus> is refused with this exact message, and no menu row is
        // added.
        assertThatThrownBy(() -> importXml("<xml><menus>", true)).isInstanceOf(RuntimeException.class).hasMessage("文件格式错误");
        assertThat(count("SELECT COUNT(*) FROM K_MENU")).isEqualTo(menus);
    }

    @Test
    void menusOnlyLeaveGrantsAlone() throws Exception {
        String xml = export();
        // Cuts the export right before <authObjects> and closes the root, keeping only the menu
        // part, which needs that tag in the export. deleteMenus removed the grants and the file
        // has none, so the view grant stays at zero while the menu resources return.
        String menusOnly = xml.substring(0, xml.indexOf("<authObjects>")) + "</xml>";
        deleteMenus();
        importXml(menusOnly, true);
        assertThat(operates(menuId("user"))).containsExactly("o12user");
        assertThat(roleGrantOnView(menuId("sys"))).isZero();
    }

    @Test
    void operateWithoutEnabledOperateIsSkipped() throws Exception {
        // The off operate is disabled, and the third operate names POST where the stored one is
        // GET, so neither gets linked. The menu itself is still created under the existing sys.
        importXml("<xml><menus><menu name=\"系统\" code=\"sys\" parentCode=\"-1\"/>"
                + "<menu name=\"第三\" code=\"third\" parentCode=\"sys\"><operates>"
                + "<operate name=\"off操作\" code=\"handover12.off\" operateCode=\"/handover12/off\" operateMethod=\"GET\"/>"
                + "<operate name=\"third操作\" code=\"handover12.third\" operateCode=\"/handover12/third\" operateMethod=\"POST\"/>"
                + "</operates></menu></menus></xml>", true);
        String third = menuId("third");
        assertThat(jdbcTemplate.queryForObject("SELECT PARENT_ID FROM K_MENU WHERE MENU_ID = ?", String.class, third)).isEqualTo(sys);
        assertThat(operates(third)).isEmpty();
    }

    /** The database store leaves resources in place (its deleteRes does nothing); the diff marks them. */
    @Test
    @SuppressWarnings("unchecked")
    void resourceNoLongerInTheXmlIsMarkedDeleted() throws Exception {
        String sysRes = menuRes(sys);
        // sys now lists only the third operate. The import is unconfirmed, so the diff marks sys's
        // current resource delete by menuResId and the third operate add, while sys keeps o12sys.
        importXml("<xml><menus><menu name=\"系统\" code=\"sys\" parentCode=\"-1\"><operates>"
                + "<operate name=\"third操作\" code=\"handover12.third\" operateCode=\"/handover12/third\" operateMethod=\"GET\"/>"
                + "</operates></menu></menus></xml>", false);
        List<LinkedHashMap> diff = authDataCache.getDiffInfo();
        assertThat(diff).extracting(menu -> menu.get("menuCode")).containsExactly("sys");
        List<Map<String, Object>> resources = (List<Map<String, Object>>) diff.get(0).get("menuResource");
        assertThat(resources).anySatisfy(r -> assertThat(r).containsEntry("menuResId", sysRes).containsEntry("operate", "delete"));
        assertThat(resources).anySatisfy(r -> assertThat(r).containsEntry("operateId", "o12third").containsEntry("operate", "add"));
        assertThat(operates(sys)).containsExactly("o12sys");
    }
}
