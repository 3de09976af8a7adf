/*
 * Runs an account workflow against a live Spring context, printing each result to the console. It
 * starts the LDAP server, boots the application from DascApplication and fetches AccountSvc. It
 * then creates a realm and a unit, links them, adds a department under the unit and puts two new
 * users in it. It changes one user's password, first with a rejected value, then checks expiry. It
 * lists the department's members before and after the other user leaves. Each step uses guids
 * returned by earlier calls, so the order of the steps is fixed.
 */
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.DascApplication;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.stubs.ldap.LdapServerStandIn;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：在权限域的单位下建部门、加两个用户、改密码、查过期、列人员、办离职。
 */
public class AccountExample {

	public static void main(String[] args) throws Exception {
		// Called before SpringApplication.run, so the LDAP server is already running while the
		// context starts.
		LdapServerStandIn.start();
		ConfigurableApplicationContext context = SpringApplication.run(DascApplication.class, "--logging.level.root=WARN", "--spring.main.banner-mode=off");
		AccountSvc accountSvc = context.getBean(AccountSvc.class);

		RealmEntity realm = new RealmEntity();
		realm.setName("示例分管领域");
		// The result is assigned back to realm because later calls need the guid that the save
		// gives it.
		realm = context.getBean(RealmDmn.class).save(realm);
		OrgEntity unit = new OrgEntity();
		unit.setOrgType(1);
		unit.setFullName("示例单位");
		Org savedUnit = context.getBean(OrgDmn.class).addOrg(unit);
		// The realm is linked to the unit before addOrg below, which receives both guids.
		context.getBean(RealmOrgDmn.class).add(realm.getGuid(), savedUnit.getGuid());
		OrgDTO department = new OrgDTO();
		department.setOrgType(2);
		department.setFullName("示例部门");
		// Replaced by the returned DTO so that its guid and tree code can be printed and used to
		// add members.
		department = accountSvc.addOrg(department, realm.getGuid(), savedUnit.getGuid());
		System.out.println("新部门: " + department.getFullName() + " 树形代码 " + department.getTreeCode() + "，上级 " + savedUnit.getFullName());

		User zhang = accountSvc.addUser(user("zhangsan", "张三", realm.getGuid()));
		User li = accountSvc.addUser(user("lisi", "李四", realm.getGuid()));
		// Both users go into the new department in one call, using the guids returned by addUser.
		accountSvc.addUsersToOrg(department.getGuid(), Arrays.asList(zhang.getGuid(), li.getGuid()));
		System.out.println("新用户: " + zhang.getLoginName() + ", " + li.getLoginName());

		PwdChangeDTO change = new PwdChangeDTO();
		change.setUserGuid(zhang.getGuid());
		change.setOldPwd("Start#2024");
		change.setNewPwd("simple");
		// The first new value has no digit and is shorter than 8 characters, so it fails the
		// default complexity pattern in UserConfigSvcImpl, and the BusinessException is caught so
		// the example can go on.
		try {
			accountSvc.changePwd(change, false);
		} catch (BusinessException e) {
			System.out.println("改密码被拒绝: " + e.getMessage());
		}
		// The old password set on the DTO is still the initial one, because the rejected attempt
		// changed nothing.
		change.setNewPwd("Better#2025");
		System.out.println("改密码: " + accountSvc.changePwd(change, false));
		System.out.println("密码已过期: " + accountSvc.isLoginPasswordExpiredByUserGuid(zhang.getGuid()));
		System.out.println(accountSvc.getUserPasswordExpiredNotification(zhang.getGuid()));

		System.out.println("部门人员: " + names(accountSvc, department.getGuid()));
		// The member list is printed before and after this call so the effect of the departure on
		// the department can be compared.
		User left = accountSvc.userDimission(li.getGuid());
		System.out.println("离职: " + left.getLoginName() + " 状态 " + left.getState());
		System.out.println("部门人员: " + names(accountSvc, department.getGuid()));
		context.close();
		// Ends the JVM even if threads started by the context or the LDAP server are still
		// running.
		System.exit(0);
	}

	/**
	 * Sets only the login name, display name and realm, and stores the initial password already
	 * passed through EncryptHelper.encrypt, as UserDmnImpl.verifyLoginPwd expects.
	 */
	static UserEntity user(String loginName, String userName, String realmGuid) {
		UserEntity user = new UserEntity();
		user.setLoginName(loginName);
		user.setUserName(userName);
		user.setRealmGuid(realmGuid);
		user.setLoginPwd(EncryptHelper.encrypt("Start#2024"));
		return user;
	}

	static String names(AccountSvc accountSvc, String orgGuid) {
		// Joins display names with ", ". For example, two members give "张三, 李四", and an empty
		// department gives an empty string.
		return accountSvc.getUserByOrg(orgGuid, 0).stream().map(User::getUserName).collect(Collectors.joining(", "));
	}
}
