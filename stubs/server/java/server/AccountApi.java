// Part of the replacement server standing in for the app's backend (the real one can't be had).
// Accounts: the login handshake, SMS codes, registration and passwords, the profile and identity,
// the avatar upload, parents and children, the app version.
package server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.State.Clazz;
import server.State.Link;
import server.State.School;
import server.State.SmsCode;
import server.State.Subject;
import server.State.Upload;
import server.State.User;

import static server.UXueServer.err;
import static server.UXueServer.m;
import static server.UXueServer.route;

class AccountApi {

	static State st() {
		return State.get();
	}

	static void register() {
		// §2 login handshake
		route("GET", "api/server/gslbservers", r -> {
			List<Object> servers = new ArrayList<Object>();
			for (int type = 0; type <= 4; type++) {
				servers.add(m("id", type + 1, "host", r.host(), "port", r.port(), "protocol", "http", "type", "" + type));
			}
			return m("servers", servers);
		});
		route("POST", "api/login/authorize", r -> {
			String name = r.s("user_name").trim();
			if (st().userByName(name) == null) {
				throw err(1001, "用户不存在");
			}
			String nonce = State.randomHex(16);
			st().nonces.put(name, nonce);
			return m("nonce", nonce, "expire_time", "" + (System.currentTimeMillis() + 10 * 60 * 1000L));
		});
		route("POST", "api/login/signin", r -> {
			String name = r.s("user_name").trim();
			User u = st().userByName(name);
			if (u == null) {
				throw err(1001, "用户不存在");
			}
			String nonce = st().nonces.get(name);
			String cred = r.s("credentials").trim();
			if (nonce == null || !(cred.equalsIgnoreCase(State.md5(name + ":" + nonce + ":" + u.pwd_md5))
					|| cred.equalsIgnoreCase(State.md5(name + ":" + nonce + ":" + u.pwd_md5.toLowerCase()))
					|| cred.equalsIgnoreCase(State.md5(name + ":" + nonce + ":" + u.pwd_md5.toUpperCase())))) {
				throw err(1002, "密码错误");
			}
			String token = State.randomHex(16);
			st().tokens.put(token, u.user_id);
			return userObject(u, token);
		});
		route("POST", "api/login/device", r -> null);
		route("GET", "api/login/app/version/latest", r -> st().version);

		// #1–6 SMS codes, registration, passwords, phone
		route("GET", "api/smscode/verifycode", r -> {
			String phone = r.s("phone").trim();
			int type = r.i("type", 0);
			if (phone.isEmpty()) {
				throw err(1010, "手机号不能为空");
			}
			if (type < 1 || type > 3) {
				throw err(1011, "验证码类型错误");
			}
			User u = st().userByPhone(phone);
			if (type != 2 && u != null) {
				throw err(1012, "该手机号已注册");
			}
			if (type == 2 && u == null) {
				throw err(1013, "该手机号未注册");
			}
			dropCode(phone, type);
			SmsCode c = new SmsCode();
			c.phone = phone;
			c.type = type;
			c.code = String.format("%06d", State.RANDOM.nextInt(1000000));
			c.created = System.currentTimeMillis();
			st().smsCodes.add(c);
			// No text message is sent here: the six-digit code is only printed to standard output,
			// where a real SMS-code service would deliver it to the phone.
			System.out.println("sms code for " + phone + ": " + c.code);
			return null;
		});
		route("POST", "api/smscode/verifycode", r -> {
			checkCode(r.s("phone").trim(), r.i("type", 0), r.s("code"));
			return null;
		});
		route("POST", "api/register/register", r -> {
			String phone = r.s("phone").trim();
			int type = r.i("type", 1);
			checkCode(phone, type, r.s("code"));
			if (st().userByPhone(phone) != null) {
				throw err(1012, "该手机号已注册");
			}
			String pwd = r.s("pwd").trim();
			if (pwd.isEmpty()) {
				throw err(1020, "密码不能为空");
			}
			if (!pwd.equalsIgnoreCase(r.s("confirm_pwd").trim())) {
				throw err(1021, "两次输入的密码不一致");
			}
			int userType = r.i("user_type", 0);
			if (userType < 1 || userType > 3) {
				throw err(1022, "用户类型错误");
			}
			User u = new User();
			u.user_id = st().newId(st().users);
			u.user_type = userType;
			u.user_name = phone;
			u.phone = phone;
			u.pwd_md5 = pwd;
			u.register_time = System.currentTimeMillis();
			st().users.add(u);
			dropCode(phone, type);
			return null;
		});
		route("PUT", "api/register/password", r -> {
			String phone = r.s("phone").trim();
			checkCode(phone, 2, r.s("code"));
			User u = st().userByPhone(phone);
			if (u == null) {
				throw err(1013, "该手机号未注册");
			}
			String pwd = r.s("pwd").trim();
			if (pwd.isEmpty()) {
				throw err(1020, "密码不能为空");
			}
			if (!pwd.equalsIgnoreCase(r.s("confirm_pwd").trim())) {
				throw err(1021, "两次输入的密码不一致");
			}
			u.pwd_md5 = pwd;
			dropCode(phone, 2);
			return null;
		});
		route("PUT", "api/me/user_attr/password", r -> {
			User u = r.user();
			if (!u.pwd_md5.equalsIgnoreCase(r.s("password").trim())) {
				throw err(1023, "原密码错误");
			}
			String npwd = r.s("npassword").trim();
			if (npwd.isEmpty()) {
				throw err(1020, "密码不能为空");
			}
			if (!npwd.equalsIgnoreCase(r.s("re_npassword").trim())) {
				throw err(1021, "两次输入的密码不一致");
			}
			u.pwd_md5 = npwd;
			return null;
		});
		route("PUT", "api/me/user_attr/phone", r -> {
			User u = r.user();
			String phone = r.s("phone").trim();
			checkCode(phone, 3, r.s("code"));
			if (st().userByPhone(phone) != null) {
				throw err(1012, "该手机号已注册");
			}
			u.phone = phone;
			u.user_name = phone;
			dropCode(phone, 3);
			return null;
		});

		// #28–32 identity, personal information, avatar
		route("PUT", "api/me/user_attr/teacher", r -> {
			User u = r.user();
			String section = r.s("section_code").trim();
			String subject = r.s("subject_code").trim();
			if (st().subject(section, subject) == null) {
				throw err(1030, "请选择学段和学科");
			}
			if (st().book(section, subject, r.s("version_code")) == null) {
				throw err(1031, "请选择教材版本");
			}
			if (st().school(r.s("school_id")) == null) {
				throw err(1032, "请选择学校");
			}
			u.section_code = section;
			u.subject_code = subject;
			u.version_code = r.s("version_code").trim();
			u.school_id = r.s("school_id").trim();
			return null;
		});
		route("PUT", "api/me/user_attr/student", r -> {
			User u = r.user();
			if (st().section(r.s("section_code")) == null) {
				throw err(1033, "请选择学段");
			}
			if (st().school(r.s("school_id")) == null) {
				throw err(1032, "请选择学校");
			}
			u.section_code = r.s("section_code").trim();
			u.school_id = r.s("school_id").trim();
			return null;
		});
		route("PUT", "api/me/user_attr", r -> {
			User u = r.user();
			if (r.has("real_name")) {
				// the gender and birthday pickers send the name as shown, where the app shows 暂无 for none
				String name = r.s("real_name").trim();
				u.real_name = "暂无".equals(name) ? "" : name;
			}
			if (r.has("gender")) {
				int g = State.num(r.s("gender"));
				u.gender = g == 0 || g == 1 ? g : -1;
			}
			if (r.has("birthday")) {
				String b = r.s("birthday").trim();
				if (b.isEmpty() || "0".equals(b)) {
					u.birthday = "";
				} else {
					long t;
					if (b.matches("-?\\d+")) {
						// the stored form is epoch ms; a number of up to 10 digits is taken as seconds
						t = b.replace("-", "").length() <= 10 ? Long.parseLong(b) * 1000 : Long.parseLong(b);
					} else {
						t = State.parseTime(b, Long.MIN_VALUE);
					}
					if (t == Long.MIN_VALUE) {
						throw err(1034, "生日格式错误");
					}
					u.birthday = "" + t;
				}
			}
			return null;
		});
		route("POST", "file", r -> {
			Object[] part = UXueServer.firstFilePart(r.raw, r.contentType);
			if (part == null) {
				throw err(1040, "上传失败");
			}
			if (st().uploadDir == null) {
				st().uploadDir = Files.createTempDirectory("uxue-files");
			}
			String original = part[0] == null ? "" : (String) part[0];
			int dot = original.lastIndexOf('.');
			String ext = dot >= 0 && original.length() - dot <= 6 ? original.substring(dot).toLowerCase() : "";
			Upload up = new Upload();
			up.file_id = st().newId(st().uploads);
			up.original_name = original;
			up.file_name = "/files/" + up.file_id + ext;
			Path file = st().uploadDir.resolve(up.file_id + ext);
			Files.write(file, (byte[]) part[1]);
			up.path = file.toString();
			st().uploads.add(up);
			return m("file_id", up.file_id, "file_name", up.file_name);
		});
		route("PUT", "api/me/user_attr/pic", r -> {
			User u = r.user();
			Upload up = upload(r.i("user_pic", -1));
			if (up == null) {
				throw err(1041, "头像文件不存在");
			}
			u.head_file = up.file_name;
			return null;
		});

		// #34–38 parents and children
		route("GET", "api/me/childs", r -> {
			List<Object> list = new ArrayList<Object>();
			User u = r.userOrNull();
			if (u != null) {
				for (User c : st().children(u.user_id)) {
					list.add(person(c));
				}
			}
			return list;
		});
		route("POST", "api/me/childs", r -> {
			User parent = r.user();
			User child = st().userByName(r.s("user_name").trim());
			if (child == null || child.user_type != 1) {
				throw err(1050, "该学生账号不存在");
			}
			if (!child.pwd_md5.equalsIgnoreCase(r.s("password").trim())) {
				throw err(1002, "密码错误");
			}
			for (Link l : st().links) {
				if (l.parent_id == parent.user_id && l.student_id == child.user_id) {
					throw err(1051, "已关联该学生");
				}
			}
			Link l = new Link();
			l.parent_id = parent.user_id;
			l.student_id = child.user_id;
			st().links.add(l);
			return null;
		});
		route("PUT", "api/me/childs/(\\d+)/password", r -> {
			Link l = link(r.user(), r.pi(1));
			st().user(l.student_id).pwd_md5 = State.md5("123456");
			return null;
		});
		route("DELETE", "api/me/childs/(\\d+)", r -> {
			st().links.remove(link(r.user(), r.pi(1)));
			return null;
		});
		route("GET", "api/me/parents", r -> {
			List<Object> list = new ArrayList<Object>();
			User u = r.userOrNull();
			if (u != null) {
				for (User p : st().parents(u.user_id)) {
					list.add(person(p));
				}
			}
			return list;
		});
	}

	/** The login user object (§2.3) built from the stored user. */
	static Map<String, Object> userObject(User u, String token) {
		Map<String, Object> d = m("user_id", u.user_id, "user_name", u.user_name, "user_type", u.user_type,
				"birthday", u.birthday, "gender", State.gender(u), "register_time", "" + u.register_time,
				"access_token", token, "expire_time", "" + (System.currentTimeMillis() + 3650L * 24 * 3600 * 1000),
				"head_file", u.head_file, "real_name", u.real_name);
		String section = u.section_code;
		List<User> children = st().children(u.user_id);
		if (u.user_type == 1) {
			d.put("school_id", Math.max(0, State.num(u.school_id)));
			if (State.num(section) <= 0) {
				section = "0";
			}
		} else if (u.user_type == 2) {
			if (!u.school_id.isEmpty()) {
				d.put("school_id", State.num(u.school_id));
			}
		} else {
			section = children.isEmpty() ? "" : children.get(0).section_code;
		}
		School school = st().school(u.school_id);
		d.put("school_name", school == null ? "" : school.name);
		d.put("address", school == null ? "" : school.area);
		d.put("section_code", section);
		d.put("section", st().sectionName(section));
		d.put("subject_code", u.subject_code);
		d.put("subject", u.subject_code.isEmpty() ? "" : st().subjectName(section, u.subject_code));
		d.put("version_code", u.version_code);
		State.Book book = st().book(section, u.subject_code, u.version_code);
		d.put("version", book == null ? "" : book.name);
		List<Object> clazzs = new ArrayList<Object>();
		for (Clazz c : st().classesOf(u.user_id)) {
			clazzs.add(ClassApi.classItem(c));
		}
		d.put("clazzs", clazzs);
		List<Object> childs = new ArrayList<Object>();
		for (User c : children) {
			childs.add(person(c));
		}
		d.put("childs", childs);
		List<Object> subjects = new ArrayList<Object>();
		State.Section s = st().section(section);
		if (s != null) {
			for (Subject sub : s.subjects) {
				subjects.add(m("code", sub.code, "name", sub.name));
			}
		}
		d.put("subjects", subjects);
		return d;
	}

	/** A child or parent entry; user_name is the name to show. */
	static Map<String, Object> person(User u) {
		return m("user_id", u.user_id, "user_name", State.display(u), "phone", u.phone, "head_file", u.head_file,
				"gender", State.gender(u));
	}

	static Link link(User parent, int studentId) throws UXueServer.ApiError {
		for (Link l : st().links) {
			if (l.parent_id == parent.user_id && l.student_id == studentId) {
				return l;
			}
		}
		throw err(1052, "未关联该学生");
	}

	static void checkCode(String phone, int type, String code) throws UXueServer.ApiError {
		for (SmsCode c : st().smsCodes) {
			if (c.phone.equals(phone) && c.type == type && c.code.equals(code.trim())) {
				return;
			}
		}
		throw err(1014, "验证码错误");
	}

	static void dropCode(String phone, int type) {
		for (Iterator<SmsCode> it = st().smsCodes.iterator(); it.hasNext();) {
			SmsCode c = it.next();
			if (c.phone.equals(phone) && c.type == type) {
				it.remove();
			}
		}
	}

	static Upload upload(int id) {
		for (Upload up : st().uploads) {
			if (up.file_id == id) {
				return up;
			}
		}
		return null;
	}

	/** The bytes of an uploaded file by its served path, or null. */
	static byte[] fileBytes(String path) throws java.io.IOException {
		synchronized (st()) {
			for (Upload up : st().uploads) {
				if (up.file_name.equals(path)) {
					return Files.readAllBytes(java.nio.file.Paths.get(up.path));
				}
			}
		}
		return null;
	}
}
