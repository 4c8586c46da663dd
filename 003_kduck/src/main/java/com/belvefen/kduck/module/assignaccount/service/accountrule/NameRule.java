/*
 * Login-name rule that turns the user's name into toneless lowercase pinyin. When that name or
 * numbered variants of it already exist, it appends the next free numeric suffix. Its overridden
 * lookup filters existing credentials by both name and credential type. Its overridden check picks
 * a suffix instead of rejecting duplicates, skipping any suffix listed in the configured
 * blacklist.
 */
package com.belvefen.kduck.module.assignaccount.service.accountrule;

import com.belvefen.kduck.module.assignaccount.exception.AccountCheckFailedException;
import com.belvefen.kduck.module.assignaccount.service.AccountAbstractRule;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignRule;
import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 帐号生成器
 *
 */
@Service
public class NameRule extends AccountAbstractRule implements AccountAssignRule {

	@Override
	public String getAccount(User user) throws AccountCheckFailedException {
		HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
		hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		// ü is written as v in the output.
		hanyuPinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

		// Whitespace is removed before conversion, so the syllables join with no gap; the user
		// name must be non-null here.
		String userName = StringUtils.trimAllWhitespace(user.getUserName()).toLowerCase();
		String pinyinName;
		try {
			// The empty separator joins syllables directly, and true keeps characters with no
			// pinyin, such as Latin letters or digits, in the output as they are.
			pinyinName = PinyinHelper.toHanYuPinyinString(userName, hanyuPinyinOutputFormat, "", true);
		} catch (Exception e) {
			throw new AccountCheckFailedException("根据姓名转换拼音失败", e);
		}

		// If conversion yields nothing usable, the cleaned name itself becomes the account.
		if (!StringUtils.hasText(pinyinName)) {
			pinyinName = userName;
		}
		return pinyinName;
	}

	@Override
	public boolean supported(Integer accountRules) {
		return AccountCredential.CREDENTIALTYPE_LOGINNAME.equals(accountRules);
	}

	@Override
	public List<String> listSimilarAccountsByCondition(String account, Integer accountRules){
		AccountCredential accountCredential = new AccountCredential();
		accountCredential.setCredentialName(account);
		accountCredential.setCredentialType(accountRules);
		List<AccountCredential> credentialList = accountCredentialService.listAccountCredential(accountCredential);
		List<String> similarAccountList = credentialList.stream().map(AccountCredential::getCredentialName).collect(Collectors.toList());
		return similarAccountList;
	}

	@Override
	public String checkAndHandleAccount(String account, AccountAllocateConfig accountAllocateConfig, List<String> similarAccountList) throws AccountCheckFailedException {

		final Integer[] suffixNumber = {0};//最大后缀

		// Only the exact name or the name followed by digits is kept, and quoting stops regex
		// characters in the name from acting as patterns. For example, with base li, li and li12
		// are kept while lin2 and li_3 are dropped.
		List<String> accountList = similarAccountList.stream().filter(p -> p.matches(Pattern.quote(account) + "\\d+") || p.equals(account)).collect(Collectors.toList());
		for (String accountName : accountList) {
			// Removing the base leaves the digits, or an empty string for the exact name, which
			// counts as suffix 0.
			String replaceStr = accountName.replace(account, "");
			Integer suffix;
			if ("".equals(replaceStr)) {
				suffix = 0;
			} else {
				// A digit run beyond int range makes valueOf throw NumberFormatException.
				suffix = Integer.valueOf(replaceStr);
			}
			if (suffix > suffixNumber[0]) {
				suffixNumber[0] = suffix;     //找出最大的后缀
			}
		}

		String accountName = account;
		// With no match the bare name is free and returned unchanged. Otherwise counting starts
		// after the largest suffix: existing zhangsan and zhangsan1 give a maximum of 1, so
		// zhangsan2.
		if (accountList.size() > 0) {
			// 跳过不可使用的账号后缀
			boolean inBlack = true;
			while (inBlack) {
				suffixNumber[0] = suffixNumber[0] + 1;
				// The comma list is re-split on each step and entries are compared as exact
				// strings. With blacklist 4 and maximum 3, the loop tries 4, finds it listed, and
				// settles on 5. The config chain and the suffix string must be non-null.
				inBlack = ArrayUtils.contains(accountAllocateConfig.getLoginNameAllocate().getPinyinNotUseSuffix().split(","), suffixNumber[0] + "");
			}
			accountName = accountName + suffixNumber[0];
		}

		return accountName;
	}
}
