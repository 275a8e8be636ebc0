/*
 * Saves users through the DAO that DAOFactory supplies and reads them back by id, checking that
 * each update method writes its own column. A freshly built Robolectric activity serves as the
 * Context for every DAO call.
 */
package com.sydevo.huichenghang.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sydevo.huichenghang.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local users store: UsersDAOImpl over DBHelper and SQLiteDBhelper's users table. */
@RunWith(RobolectricTestRunner.class)
public class UsersDAOTest {
	private Activity ac;
	private UsersDAO dao;

	@Before
	public void setUp() {
		ac = Robolectric.buildActivity(Activity.class).setup().get();
		dao = DAOFactory.getUsersDAOInstance();
	}

	@Test
	public void savedUserIsReadBack() {
		User u = new User();
		u.u_id = "13800138000";
		// The apostrophe checks that text values survive storage and reading back unchanged.
		u.u_nickname = "O'Brien";
		u.u_pwd = "5f4dcc3b5aa765d61d8327deb882cf99";
		u.u_email = "a@b.cn";
		u.u_city = "深圳";
		u.u_headpic = "head.png";
		u.u_grade = "2";
		u.u_tel = "13800138000";
		dao.save(ac, u);

		User back = dao.queryById(ac, "13800138000");
		assertEquals("O'Brien", back.u_nickname);
		assertEquals(u.u_pwd, back.u_pwd);
		assertEquals("深圳", back.u_city);
		assertEquals("2", back.u_grade);
		// Exactly one row, so the store held no other user before this save.
		assertEquals(1, dao.queryall(ac).size());
		// u_diabolo is not inserted, so the row takes the column default.
		assertEquals(3, dao.queryDiabolo(ac, "13800138000"));
	}

	@Test
	public void updatesReachTheirColumns() {
		User u = new User();
		u.u_id = "13800138000";
		u.u_nickname = "张先生";
		u.u_pwd = "old";
		dao.save(ac, u);

		dao.updateName(ac, "13800138000", "王五");
		dao.updateHeadPic(ac, "13800138000", "head2.png");
		// The phone and password change while the lookup below still uses the old id, so u_id
		// stays the row's key.
		dao.updatePwdAccount(ac, "13800138000", "13900139000", "new");
		dao.updateDiabolo(ac, "13800138000", 1500);
		User back = dao.queryById(ac, "13800138000");
		assertEquals("王五", back.u_nickname);
		assertEquals("head2.png", back.u_headpic);
		assertEquals("13900139000", back.u_tel);
		assertEquals("new", back.u_pwd);
		assertEquals(1500, dao.queryDiabolo(ac, "13800138000"));
	}

	@Test
	public void unknownIdReadsNull() {
		// An id with no row gives null rather than an empty User.
		assertNull(dao.queryById(ac, "13900000000"));
	}
}
