// Part of the replacement server standing in for the app's backend (the real one can't be had).
// Classes: a user's classes, a school's classes, joining and leaving, class members, class
// settings, adding students. Schools and classes come from the seed; no call creates them.
package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.State.Clazz;
import server.State.Member;
import server.State.User;

import static server.UXueServer.err;
import static server.UXueServer.m;
import static server.UXueServer.page;
import static server.UXueServer.route;

class ClassApi {

	static State st() {
		return State.get();
	}

	static void register() {
		// #19 the classes of a user
		route("GET", "api/class/user/(\\d+)/classes", r -> {
			List<Object> list = new ArrayList<Object>();
			for (Clazz c : st().classesOf(r.pi(1))) {
				list.add(classItem(c));
			}
			return page(r, "clazzs", list);
		});
		// #20 the classes of a school, by a part of the name
		route("POST", "api/school/([^/]*)/classes", r -> {
			int school = State.num(r.has("school_id") ? r.s("school_id") : r.p(1));
			String name = r.s("class_name").trim();
			User me = r.userOrNull();
			List<Object> list = new ArrayList<Object>();
			for (Clazz c : st().classes) {
				if (c.school_id != school || !c.class_name.contains(name)) {
					continue;
				}
				Map<String, Object> item = classItem(c);
				item.put("has_my_join", me != null && st().member(c.class_id, me.user_id) != null);
				item.put("teacher_cnt", st().classUsers(c.class_id, 2).size());
				item.put("student_cnt", st().classUsers(c.class_id, 1).size());
				list.add(item);
			}
			return page(r, "clazzs", list);
		});
		// #21 join, #22 leave
		route("POST", "api/class_user/class/(\\d+)/user/(\\d+)", r -> {
			Clazz c = clazz(r.pi(1));
			User u = st().user(r.pi(2));
			if (u == null) {
				throw err(1001, "用户不存在");
			}
			if (u.user_type != 1 && u.user_type != 2) {
				throw err(1203, "家长不能加入班级");
			}
			if (st().member(c.class_id, u.user_id) != null) {
				throw err(1204, "已加入该班级");
			}
			if (c.join_type == 3) {
				throw err(1205, "该班级拒绝加入");
			}
			if (c.join_type == 2 && !c.verify_code.equals(r.s("verify_code").trim())) {
				throw err(1206, "班级验证码错误");
			}
			addMember(c.class_id, u);
			return null;
		});
		route("DELETE", "api/class_user/class/(\\d+)/user/(\\d+)", r -> {
			Member mb = st().member(clazz(r.pi(1)).class_id, r.pi(2));
			if (mb == null) {
				throw err(1207, "未加入该班级");
			}
			st().members.remove(mb);
			return null;
		});
		// #23 students (1) and #24 teachers (2) of a class
		route("GET", "api/class_user/class/(\\d+)/user/(\\d+)/users", r -> {
			Clazz c = clazz(r.pi(1));
			List<Object> list = new ArrayList<Object>();
			for (User u : st().classUsers(c.class_id, r.pi(2))) {
				list.add(m("user_id", u.user_id, "real_name", u.real_name, "head_file", u.head_file,
						"subject_name", u.user_type == 2 ? st().subjectName(u.section_code, u.subject_code) : "",
						"has_master", u.user_id == c.master_uid, "gender", State.gender(u)));
			}
			return page(r, "users", list);
		});
		// #25 class settings
		route("PUT", "api/class/(\\d+)", r -> {
			Clazz c = clazz(r.pi(1));
			int type = r.i("join_type", -1);
			if (type < 1 || type > 3) {
				throw err(1208, "加入方式错误");
			}
			String code = r.s("verify_code").trim();
			if (type == 2 && code.isEmpty()) {
				throw err(1209, "请输入班级验证码");
			}
			c.join_type = type;
			c.verify_code = type == 2 ? code : "";
			return null;
		});
		// #26 students of the school not yet in the class, newest first (the app shows only the first
		// page), #27 add them
		route("POST", "api/school/([^/]*)/class/(\\d+)/students", r -> {
			int school = State.num(r.has("school_id") ? r.s("school_id") : r.p(1));
			Clazz c = clazz(r.pi(2));
			List<Object> list = new ArrayList<Object>();
			for (int i = st().users.size() - 1; i >= 0; i--) {
				User u = st().users.get(i);
				if (u.user_type == 1 && State.num(u.school_id) == school && st().member(c.class_id, u.user_id) == null) {
					list.add(m("user_id", u.user_id, "real_name", u.real_name, "head_file", u.head_file, "phone", u.phone));
				}
			}
			return page(r, "students", list);
		});
		route("POST", "api/student/class/(\\d+)/students", r -> {
			Clazz c = clazz(r.pi(1));
			int added = 0;
			for (JsonElement e : r.arr("students")) {
				User u = e.isJsonObject() ? st().user(State.num(UXueServer.text(e.getAsJsonObject().get("student_id")))) : null;
				if (u != null && u.user_type == 1 && st().member(c.class_id, u.user_id) == null) {
					addMember(c.class_id, u);
					added++;
				}
			}
			if (added == 0) {
				throw err(1210, "请选择学生");
			}
			return null;
		});
	}

	static Clazz clazz(int id) throws UXueServer.ApiError {
		Clazz c = st().clazz(id);
		if (c == null) {
			throw err(1200, "班级不存在");
		}
		return c;
	}

	static void addMember(int classId, User u) {
		Member mb = new Member();
		mb.class_id = classId;
		mb.user_id = u.user_id;
		mb.role = u.user_type;
		mb.join_time = System.currentTimeMillis();
		st().members.add(mb);
	}

	/** A class as the login's clazzs and the class lists carry it, with both id and class_id. */
	static Map<String, Object> classItem(Clazz c) {
		int count = 0;
		for (Member mb : st().members) {
			if (mb.class_id == c.class_id) {
				count++;
			}
		}
		return m("id", c.class_id, "class_id", c.class_id, "class_name", c.class_name, "master_uid", c.master_uid,
				"master_uname", c.master_uid > 0 ? State.display(st().user(c.master_uid)) : c.master_uname,
				"create_time", c.create_time, "total_cnt", count, "join_type", c.join_type, "verify_code", c.verify_code);
	}
}
