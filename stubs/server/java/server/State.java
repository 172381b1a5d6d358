// Part of the replacement server standing in for the app's backend (the real one can't be had).
// The in-memory state: the seed read from stubs/server/seed.json (or -Duxue.seed=<path>), with a
// finished homework of a seeded teacher's class, and what the API stores. Tests read it through
// State.get(). Also the lookups, the question serialisations and the grading that several areas share.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.UXueServer.m;

public class State {

	// ---- seed -------------------------------------------------------------------------------

	public static class Code {
		public int code;
		public String name;
	}

	public static class Subject extends Code {
		public List<Integer> qtypes = new ArrayList<Integer>();
	}

	public static class Section extends Code {
		public List<Subject> subjects = new ArrayList<Subject>();
	}

	public static class School {
		public int id;
		public String name;
		public String area;
		public List<Clazz> classes = new ArrayList<Clazz>();
	}

	/** A chapter or knowledge node; children are the next level. */
	public static class Node {
		public int id;
		public String name;
		public List<Node> children = new ArrayList<Node>();
	}

	public static class Grade extends Code {
		public List<Node> chapters = new ArrayList<Node>();
	}

	/** A textbook version of one section and subject, with its grades/volumes. */
	public static class Book extends Code {
		public int section;
		public int subject;
		public List<Grade> grades = new ArrayList<Grade>();
	}

	public static class KnowledgeTree {
		public int section;
		public int subject;
		public List<Node> tree = new ArrayList<Node>();
	}

	public static class Question {
		public int id;
		public int section;
		public int subject;
		public int type;
		public int diff;
		public int score;
		public String text = "";
		public JsonArray options = new JsonArray();
		public String correct = "";
		public String analysis = "";
		public List<Integer> chapters = new ArrayList<Integer>();
		public List<Integer> knowledges = new ArrayList<Integer>();
	}

	public JsonObject version = new JsonObject();
	public List<Section> sections = new ArrayList<Section>();
	public List<Code> tx = new ArrayList<Code>();
	public List<Code> nyd = new ArrayList<Code>();
	public List<School> schools = new ArrayList<School>();
	public List<Book> books = new ArrayList<Book>();
	public List<KnowledgeTree> knowledges = new ArrayList<KnowledgeTree>();
	public List<Question> questions = new ArrayList<Question>();

	// ---- stored by the API ------------------------------------------------------------------

	public static class User {
		public int user_id;
		public int user_type;
		public String user_name = "";
		public String phone = "";
		public String pwd_md5 = "";
		public String real_name = "";
		/** 0 男, 1 女, -1 unknown. */
		public int gender = -1;
		/** Epoch ms as text, or "". */
		public String birthday = "";
		public String head_file = "";
		public long register_time;
		public String school_id = "";
		public String section_code = "";
		public String subject_code = "";
		public String version_code = "";
	}

	public static class Clazz {
		public int class_id;
		public int school_id;
		public String class_name = "";
		public int master_uid;
		public String master_uname = "";
		public long create_time;
		public int join_type = 1;
		public String verify_code = "";
	}

	public static class Member {
		public int class_id;
		public int user_id;
		/** 1 student, 2 teacher. */
		public int role;
		public long join_time;
	}

	public static class Link {
		public int parent_id;
		public int student_id;
	}

	public static class WorkItem {
		public int question_id;
		public int score;
	}

	public static class Work {
		public int work_id;
		public int teacher_id;
		public String work_name = "";
		public String section_code = "";
		public String subject_code = "";
		public long create_time;
		public List<WorkItem> questions = new ArrayList<WorkItem>();
	}

	public static class Task {
		public int task_id;
		public int work_id;
		public int class_id;
		public int teacher_id;
		public String task_name = "";
		public String section_code = "";
		public String subject_code = "";
		public long start_time;
		public long end_time;
		public boolean revoked;
		public long create_time;
	}

	public static class Answer {
		public int question_id;
		public String answer = "";
		public int chn_code;
		public boolean is_correct;
		public int earned;
		public int possible;
	}

	public static class Submission {
		public int task_id;
		public int student_id;
		public long submit_time;
		public int score;
		public int total_score;
		public List<Answer> answers = new ArrayList<Answer>();
	}

	public static class Practice {
		public int practice_id;
		public int student_id;
		public String practice_name = "";
		public String section_code = "";
		public String subject_code = "";
		public long create_time;
		public List<Integer> question_ids = new ArrayList<Integer>();
		/** 1 not yet done, 2 submitted. */
		public int status = 1;
		public long submit_time;
		public int score;
		public int total_score;
		public String level = "";
		public String take_time = "";
		public List<Answer> answers = new ArrayList<Answer>();
	}

	public static class Favorite {
		public int user_id;
		public int question_id;
		public String section_code = "";
		public String subject_code = "";
		public long create_time;
	}

	public static class Wrong {
		public int id;
		public int user_id;
		public int question_id;
		public String answer = "";
		public String section_code = "";
		public String subject_code = "";
		public long create_time;
	}

	public static class SmsCode {
		public String phone;
		public int type;
		public String code;
		public long created;
	}

	public static class Upload {
		public int file_id;
		public String file_name;
		public String original_name;
		public String path;
	}

	public List<User> users = new ArrayList<User>();
	public List<Clazz> classes = new ArrayList<Clazz>();
	public List<Member> members = new ArrayList<Member>();
	public List<Link> links = new ArrayList<Link>();
	public List<Work> works = new ArrayList<Work>();
	public List<Task> tasks = new ArrayList<Task>();
	public List<Submission> submissions = new ArrayList<Submission>();
	public List<Practice> practices = new ArrayList<Practice>();
	public List<Favorite> favorites = new ArrayList<Favorite>();
	public List<Wrong> wrongQuestions = new ArrayList<Wrong>();
	public List<SmsCode> smsCodes = new ArrayList<SmsCode>();
	public List<Upload> uploads = new ArrayList<Upload>();
	/** access token → user id. */
	public Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** user_name → the nonce last issued by authorize. */
	public Map<String, String> nonces = new HashMap<String, String>();
	public transient Path uploadDir;

	// ---- loading ----------------------------------------------------------------------------

	private static State instance;

	/** The one state of this JVM, loaded from the seed on first use. */
	public static synchronized State get() {
		if (instance == null) {
			instance = load(System.getProperty("uxue.seed", "stubs/server/seed.json"));
		}
		return instance;
	}

	static State load(String path) {
		try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			State s = UXueServer.GSON.fromJson(in, State.class);
			for (School school : s.schools) {
				for (Clazz c : school.classes) {
					c.school_id = school.id;
					s.classes.add(c);
				}
			}
			// Seeded submissions hold the answer texts only; they are graded as the app's are.
			for (Submission sub : s.submissions) {
				Map<Integer, String> given = new HashMap<Integer, String>();
				for (Answer a : sub.answers) {
					given.put(a.question_id, a.answer);
				}
				s.grade(sub, s.work(s.task(sub.task_id).work_id), given, sub.submit_time);
			}
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed " + path, e);
		}
	}

	/** A fresh id for users, works, tasks, practices and files. */
	int newId(List<?> list) {
		return list.size() + 1;
	}

	// ---- lookups ----------------------------------------------------------------------------

	public User user(int id) {
		for (User u : users) {
			if (u.user_id == id) {
				return u;
			}
		}
		return null;
	}

	public User userByName(String name) {
		for (User u : users) {
			if (u.user_name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** The user registered with this phone, as phone or as login name. */
	public User userByPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone) || u.user_name.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public School school(String id) {
		for (School s : schools) {
			if (s.id == num(id)) {
				return s;
			}
		}
		return null;
	}

	public Clazz clazz(int id) {
		for (Clazz c : classes) {
			if (c.class_id == id) {
				return c;
			}
		}
		return null;
	}

	public Question question(int id) {
		for (Question q : questions) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	public Work work(int id) {
		for (Work w : works) {
			if (w.work_id == id) {
				return w;
			}
		}
		return null;
	}

	public Task task(int id) {
		for (Task t : tasks) {
			if (t.task_id == id) {
				return t;
			}
		}
		return null;
	}

	public Practice practice(int id) {
		for (Practice p : practices) {
			if (p.practice_id == id) {
				return p;
			}
		}
		return null;
	}

	public Submission submission(int taskId, int studentId) {
		for (Submission s : submissions) {
			if (s.task_id == taskId && s.student_id == studentId) {
				return s;
			}
		}
		return null;
	}

	public List<Submission> submissions(int taskId) {
		List<Submission> list = new ArrayList<Submission>();
		for (Submission s : submissions) {
			if (s.task_id == taskId) {
				list.add(s);
			}
		}
		return list;
	}

	public Member member(int classId, int userId) {
		for (Member mb : members) {
			if (mb.class_id == classId && mb.user_id == userId) {
				return mb;
			}
		}
		return null;
	}

	/** The classes of a user, in the order joined. */
	public List<Clazz> classesOf(int userId) {
		List<Clazz> list = new ArrayList<Clazz>();
		for (Member mb : members) {
			if (mb.user_id == userId && clazz(mb.class_id) != null) {
				list.add(clazz(mb.class_id));
			}
		}
		return list;
	}

	/** The members of a class with a role (1 students, 2 teachers), in the order joined. */
	public List<User> classUsers(int classId, int role) {
		List<User> list = new ArrayList<User>();
		for (Member mb : members) {
			if (mb.class_id == classId && mb.role == role && user(mb.user_id) != null) {
				list.add(user(mb.user_id));
			}
		}
		return list;
	}

	public List<User> children(int parentId) {
		List<User> list = new ArrayList<User>();
		for (Link l : links) {
			if (l.parent_id == parentId && user(l.student_id) != null) {
				list.add(user(l.student_id));
			}
		}
		return list;
	}

	public List<User> parents(int studentId) {
		List<User> list = new ArrayList<User>();
		for (Link l : links) {
			if (l.student_id == studentId && user(l.parent_id) != null) {
				list.add(user(l.parent_id));
			}
		}
		return list;
	}

	public Section section(String code) {
		for (Section s : sections) {
			if (s.code == num(code)) {
				return s;
			}
		}
		return null;
	}

	public Subject subject(String sectionCode, String subjectCode) {
		Section s = section(sectionCode);
		if (s != null) {
			for (Subject sub : s.subjects) {
				if (sub.code == num(subjectCode)) {
					return sub;
				}
			}
		}
		return null;
	}

	/** The subject's name in that section, else in any section; "" if unknown. */
	public String subjectName(String sectionCode, String subjectCode) {
		Subject sub = subject(sectionCode, subjectCode);
		if (sub != null) {
			return sub.name;
		}
		for (Section s : sections) {
			for (Subject any : s.subjects) {
				if (any.code == num(subjectCode)) {
					return any.name;
				}
			}
		}
		return "";
	}

	public String sectionName(String code) {
		Section s = section(code);
		return s == null ? "" : s.name;
	}

	public Book book(String section, String subject, String version) {
		for (Book b : books) {
			if (b.section == num(section) && b.subject == num(subject) && b.code == num(version)) {
				return b;
			}
		}
		return null;
	}

	public String typeName(int code) {
		return codeName(tx, code);
	}

	public String diffName(int code) {
		return codeName(nyd, code);
	}

	static String codeName(List<Code> codes, int code) {
		for (Code c : codes) {
			if (c.code == code) {
				return c.name;
			}
		}
		return "";
	}

	public String knowledgeName(int id) {
		for (KnowledgeTree t : knowledges) {
			Node n = find(t.tree, id);
			if (n != null) {
				return n.name;
			}
		}
		return "";
	}

	static Node find(List<Node> nodes, int id) {
		for (Node n : nodes) {
			if (n.id == id) {
				return n;
			}
			Node inner = find(n.children, id);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	static void collectIds(Node n, List<Integer> ids) {
		ids.add(n.id);
		for (Node c : n.children) {
			collectIds(c, ids);
		}
	}

	public boolean isFavorite(int userId, int questionId) {
		for (Favorite f : favorites) {
			if (f.user_id == userId && f.question_id == questionId) {
				return true;
			}
		}
		return false;
	}

	public int favoriteCount(int questionId) {
		int n = 0;
		for (Favorite f : favorites) {
			if (f.question_id == questionId) {
				n++;
			}
		}
		return n;
	}

	// ---- shared figures ---------------------------------------------------------------------

	/** The person's name for display: the real name, else the login name. */
	static String display(User u) {
		if (u == null) {
			return "";
		}
		return u.real_name.isEmpty() ? u.user_name : u.real_name;
	}

	/** {"0":"男"}, {"1":"女"} or "" for unknown. */
	static Object gender(User u) {
		if (u.gender == 0) {
			return m("0", "男");
		}
		if (u.gender == 1) {
			return m("1", "女");
		}
		return "";
	}

	/** Grades one answer (§4.2): multiple choice as a letter set, cloze and single choice as text. */
	Answer grade(Question q, String answer, int possible) {
		Answer a = new Answer();
		a.question_id = q.id;
		a.answer = answer == null ? "" : answer.trim();
		a.chn_code = q.type;
		String given = a.answer.toUpperCase();
		String right = q.correct.trim().toUpperCase();
		if ("多选题".equals(typeName(q.type))) {
			a.is_correct = !given.isEmpty() && letters(given).equals(letters(right));
		} else {
			a.is_correct = !given.isEmpty() && given.equals(right);
		}
		a.possible = possible;
		a.earned = a.is_correct ? possible : 0;
		return a;
	}

	/** Grades a submission's answers to the work's questions and notes each wrong one in the student's book. */
	void grade(Submission s, Work w, Map<Integer, String> given, long time) {
		s.answers = new ArrayList<Answer>();
		s.score = 0;
		s.total_score = 0;
		for (WorkItem item : w.questions) {
			Question q = question(item.question_id);
			if (q == null) {
				continue;
			}
			Answer a = grade(q, given.get(q.id), item.score);
			s.answers.add(a);
			s.score += a.earned;
			s.total_score += a.possible;
			if (!a.is_correct) {
				noteWrong(s.student_id, q, a.answer, time);
			}
		}
	}

	static String letters(String s) {
		char[] c = s.replaceAll("[^A-Z]", "").toCharArray();
		Arrays.sort(c);
		StringBuilder b = new StringBuilder();
		for (char x : c) {
			if (b.indexOf(String.valueOf(x)) < 0) {
				b.append(x);
			}
		}
		return b.toString();
	}

	/** Adds or updates the wrong-question entry of a wrong answer. */
	void noteWrong(int userId, Question q, String answer, long time) {
		for (Wrong w : wrongQuestions) {
			if (w.user_id == userId && w.question_id == q.id) {
				w.answer = answer;
				w.create_time = time;
				return;
			}
		}
		Wrong w = new Wrong();
		w.id = wrongQuestions.isEmpty() ? 1 : wrongQuestions.get(wrongQuestions.size() - 1).id + 1;
		w.user_id = userId;
		w.question_id = q.id;
		w.answer = answer;
		w.section_code = "" + q.section;
		w.subject_code = "" + q.subject;
		w.create_time = time;
		wrongQuestions.add(w);
	}

	static int rate(int score, int full) {
		return full <= 0 ? 0 : (int) Math.round(100.0 * score / full);
	}

	/** The level text the app itself computes from score / full. */
	static String level(int score, int full) {
		double r = full <= 0 ? 0 : (double) score / full;
		if (r < 0.6) {
			return "不及格";
		}
		if (r < 0.7) {
			return "及格";
		}
		if (r < 0.8) {
			return "中等";
		}
		if (r < 0.9) {
			return "良好";
		}
		return "优秀";
	}

	// ---- question serialisations (server-api.md §1.1) -----------------------------------------

	/** Style A: chapter and knowledge question lists. */
	Map<String, Object> styleA(Question q, int userId) {
		return m("id", q.id, "qText", q.text, "chnnName", typeName(q.type), "diffName", diffName(q.diff),
				"typeCode", q.type, "diffCode", q.diff, "score", q.score, "isObjective", 1, "require", 0,
				"isfavorite", isFavorite(userId, q.id) ? 1 : 0, "options", q.options);
	}

	/** Style B: question info. */
	Map<String, Object> styleB(Question q, int userId) {
		Map<String, Object> d = styleA(q, userId);
		List<Object> ks = new ArrayList<Object>();
		for (int k : q.knowledges) {
			ks.add(m("id", k, "name", knowledgeName(k)));
		}
		d.put("correct", q.correct);
		d.put("analysis", q.analysis);
		d.put("user_answer", "");
		d.put("knowleges", ks);
		return d;
	}

	/** Style C: work questions and answer sheets; a null answer leaves user_answer empty. */
	Map<String, Object> styleC(Question q, int userId, Answer a, boolean showCorrect, int score) {
		return m("question_id", q.id, "question_text", q.text, "chnn_name", typeName(q.type),
				"diff_name", diffName(q.diff), "typeCode", q.type, "score", score,
				"isfavorite", isFavorite(userId, q.id) ? 1 : 0, "user_answer", a == null ? "" : a.answer,
				"correct", showCorrect ? q.correct : "", "iscorrect", a != null && a.is_correct ? 1 : 0,
				"options", q.options);
	}

	/** Style D: practice questions. */
	Map<String, Object> styleD(Question q, Answer a) {
		return m("question_id", q.id, "q_text", q.text, "chn_name", typeName(q.type), "diff_name", diffName(q.diff),
				"type_code", q.type, "options", q.options, "user_answer", a == null ? "" : a.answer);
	}

	// ---- text helpers -----------------------------------------------------------------------

	/** A whole number from text ("7", " 7 ", "7.0"); -1 when there is none. */
	static int num(String s) {
		if (s == null) {
			return -1;
		}
		String t = s.trim();
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			try {
				double d = Double.parseDouble(t);
				return d == Math.rint(d) ? (int) d : -1;
			} catch (NumberFormatException e2) {
				return -1;
			}
		}
	}

	/** Epoch milliseconds from a time the app sent: seconds (< 10^11) or ms, or a date text. */
	static long parseTime(String s, long def) {
		String t = s == null ? "" : s.trim();
		if (t.matches("-?\\d+")) {
			long v = Long.parseLong(t);
			return Math.abs(v) < 100000000000L ? v * 1000 : v;
		}
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日" };
		for (String f : formats) {
			SimpleDateFormat fmt = new SimpleDateFormat(f);
			fmt.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = fmt.parse(t, pos);
			if (d != null && pos.getIndex() == t.length()) {
				return d.getTime();
			}
		}
		return def;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static final SecureRandom RANDOM = new SecureRandom();

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

}
