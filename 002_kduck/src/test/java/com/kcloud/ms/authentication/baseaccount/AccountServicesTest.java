/*
 * Calls the account configuration, account and credential services directly on the booted program,
 * checking results against the seeded admin account '1' and against rows read or inserted with
 * JdbcTemplate. Only the tests that write are @Transactional, so their inserts and password
 * changes roll back. checkAccountRefusesNameInUse runs outside a transaction and counts rows to
 * show its check writes nothing. addCredential, names and adminPassword are shared helpers that
 * insert credentials, list credential names through the service and read the admin password hash.
 */
package com.kcloud.ms.authentication.baseaccount;

import com.belvefen.kduck.KduckApplication;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountConfigService;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredentialService;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;
import com.kcloud.ms.authentication.baseaccount.service.credential.CredentialGenerator;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Account configuration, accounts and credentials on the booted program (seeded admin '1').
 * Tests that write roll back.
 */
@SpringBootTest(classes = KduckApplication.class)
@AutoConfigureMockMvc
class AccountServicesTest {

    @Autowired
    private AccountConfigService accountConfigService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private AccountCredentialService accountCredentialService;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void loadConfig() {
        // A stored key fills auto-allocate user types 1 and 2, while an unknown key such as "NONE"
        // still yields an object with non-null nested parts.
        AccountAllocateConfig allocateConfig = accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG", AccountAllocateConfig.class);
        assertThat(allocateConfig.getLoginNameAllocate().getAutoAllocateUserType()).containsExactly(1, 2);
        assertThat(accountConfigService.loadConfig("NONE", AccountSecurityConfig.class).getSecurityRule()).isNotNull();
    }

    @Test
    void accountByNameCredentialAndUser() {
        Account byName = accountService.getAccountByName("admin");
        assertThat(byName.getUserId()).isEqualTo("1");
        // Lookups by account name, by credential and by user id must all lead to the same account.
        assertThat(accountService.getAccountByCredential("admin").getAccountId()).isEqualTo(byName.getAccountId());
        assertThat(accountService.getAccountByUserId("1").getAccountId()).isEqualTo(byName.getAccountId());
    }

    @Test
    @Transactional
    void credentialsByPrefixAndByName() {
        addCredential("c-zs0", "zhangsan", AccountCredential.CREDENTIALTYPE_LOGINNAME);
        addCredential("c-zs1", "zhangsan1", AccountCredential.CREDENTIALTYPE_LOGINNAME);
        AccountCredential prefix = new AccountCredential();
        // setCredentialName filters by prefix, so zhangsan1 matches too; contains tolerates other
        // names that share the prefix.
        prefix.setCredentialName("zhangsan");
        assertThat(names(prefix)).contains("zhangsan", "zhangsan1");
        AccountCredential equal = new AccountCredential();
        // The accountCredentialName key matches the name exactly, so only zhangsan comes back.
        equal.put("accountCredentialName", "zhangsan");
        assertThat(names(equal)).isNotEmpty().containsOnly("zhangsan");
    }

    @Test
    @Transactional
    void resetPasswordGivesNewHash() {
        String before = adminPassword();
        accountService.resetPassword(new String[]{"1"}, true);
        // The new hash must differ from the old one and start with $2a$, the BCrypt prefix.
        assertThat(adminPassword()).isNotEqualTo(before).startsWith("$2a$");
    }

    @Test
    void checkAccountRefusesNameInUse() {
        Integer accounts = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ACCOUNT", Integer.class);
        Account account = new Account();
        account.setAccountName("admin");
        // The returned message names the taken account name; the row count is compared because
        // this test has no rollback and must leave ACCOUNT unchanged.
        assertThat(accountService.checkAccount(account)).contains("admin");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ACCOUNT", Integer.class)).isEqualTo(accounts);
    }

    // grouped

    @Test
    void loadConfigOfAbsentRowHasNestedParts() {
        AccountAllocateConfig allocateConfig = accountConfigService.loadConfig("NONE", AccountAllocateConfig.class);
        assertThat(allocateConfig.getLoginNameAllocate()).isNotNull();
        assertThat(allocateConfig.getPasswordAllocate()).isNotNull();
        assertThat(allocateConfig.getExtendRule()).isNotNull();
        assertThat(accountConfigService.loadConfig("NONE", AccountSecurityConfig.class).getPasswordStrength()).isNotNull();
    }

    @Test
    @Transactional
    void credentialFilters() {
        addCredential("c-f1", "fltuser", AccountCredential.CREDENTIALTYPE_LOGINNAME);
        addCredential("c-f2", "fltuser9", AccountCredential.CREDENTIALTYPE_LOGINNAME);
        addCredential("c-f3", "fltuser@x.cn", AccountCredential.CREDENTIALTYPE_EMAIL);
        AccountCredential filter = new AccountCredential();
        filter.setCredentialName("fltuser");
        // The prefix filter spans credential types, so the email credential matches too, until
        // setCredentialType narrows the list to that type.
        assertThat(names(filter)).containsExactlyInAnyOrder("fltuser", "fltuser9", "fltuser@x.cn");
        filter.setCredentialType(AccountCredential.CREDENTIALTYPE_EMAIL);
        assertThat(names(filter)).containsExactly("fltuser@x.cn");
        AccountCredential equal = new AccountCredential();
        equal.put("accountCredentialName", "fltuser9");
        assertThat(names(equal)).containsExactly("fltuser9");
    }

    @Test
    void checkAccountBlankAndOwnName() {
        Account blank = new Account();
        blank.setAccountName(" ");
        // A blank name yields a message, while the admin account checked against itself yields
        // null, so its own name is not treated as in use.
        assertThat(accountService.checkAccount(blank)).isNotNull();
        Account own = accountService.getAccountByName("admin");
        assertThat(accountService.checkAccount(own)).isNull();
    }

    @Test
    @Transactional
    void encodeTypeMd5AndSha1() {
        // Fields are set on the bean behind any proxy, because a proxy's own fields are not the
        // ones the service methods read.
        Object target = AopTestUtils.getUltimateTargetObject(accountService);
        Object generators = ReflectionTestUtils.getField(target, "credentialGeneratorList");
        // Supports every mode and always returns Fixed123, so the stored hash can be checked
        // against a known plaintext.
        CredentialGenerator fixed = new CredentialGenerator() {
            @Override
            public boolean supported(Integer initMode) {
                return true;
            }

            @Override
            public String generate(AccountAllocateConfig a, AccountSecurityConfig s, Account account) {
                return "Fixed123";
            }
        };
        ReflectionTestUtils.setField(target, "credentialGeneratorList", Collections.singletonList(fixed));
        try {
            accountService.resetPassword(new String[]{"1"}, false);
            // With encodeType md5, the stored value must match the encoder applied to the MD5 hex
            // of the plaintext; switching to sha1 changes only that inner digest.
            assertThat(passwordEncoder.matches(DigestUtils.md5Hex("Fixed123"), adminPassword())).isTrue();
            ReflectionTestUtils.setField(target, "encodeType", "sha1");
            accountService.resetPassword(new String[]{"1"}, false);
            assertThat(passwordEncoder.matches(DigestUtils.sha1Hex("Fixed123"), adminPassword())).isTrue();
        } finally {
            ReflectionTestUtils.setField(target, "encodeType", "md5");
            ReflectionTestUtils.setField(target, "credentialGeneratorList", generators);
        }
    }

    private void addCredential(String id, String name, Integer type) {
        // Each credential's account id is "acc-" plus its own id, with state 1.
        jdbcTemplate.update("INSERT INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE) VALUES (?, ?, ?, ?, 1)",
                id, "acc-" + id, name, type);
    }

    private List<String> names(AccountCredential filter) {
        return accountCredentialService.listAccountCredential(filter).stream()
                .map(AccountCredential::getCredentialName).collect(Collectors.toList());
    }

    private String adminPassword() {
        return jdbcTemplate.queryForObject("SELECT PASSWORD FROM ACCOUNT WHERE ACCOUNT_ID = '1'", String.class);
    }
}
