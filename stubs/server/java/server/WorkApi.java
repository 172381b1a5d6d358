// Part of the replacement server standing in for the app's backend (the real one can't be had).
// Works (a teacher's saved question sets), tasks (a work assigned to a class), submissions and
// their reports; practices (a student's self-study); the study situation. Every figure is
// computed from the stored answers.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.State.Answer;
import server.State.Clazz;
import server.State.Practice;
import server.State.Question;
import server.State.Submission;
import server.State.Task;
import server.State.User;
import server.State.Work;
import server.State.WorkItem;
import server.State.Wrong;

import static server.UXueServer.err;
import static server.UXueServer.m;
import static server.UXueServer.page;
import static server.UXueServer.route;

class WorkApi {

	static State st() {
		return State.get();
	}

	static void register() {
		// #42 create a work, #43 the work box, #44 assign it to classes, #45 knowledge distribution
		// (percent of the work's questions per knowledge point, to one decimal)
		route("POST", "api/work/user/(\\d+)/work", r -> {
			Work w = new Work();
			w.work_id = st().newId(st().works);
			w.teacher_id = r.pi(1);
			w.work_name = r.s("work_name").trim();
			w.section_code = r.s("section_code").trim();
			w.subject_code = r.s("subject_code").trim();
			w.create_time = System.currentTimeMillis();
			for (JsonElement e : r.arr("questions")) {
				Question q = question(e);
				if (q != null) {
					WorkItem item = new WorkItem();
					item.question_id = q.id;
					int score = State.num(UXueServer.text(e.getAsJsonObject().get("score")));
					item.score = score > 0 ? score : q.score > 0 ? q.score : 5;
					w.questions.add(item);
				}
			}
			if (w.questions.isEmpty()) {
				throw err(1300, "请选择题目");
			}
			st().works.add(w);
			return m("work_id", w.work_id);
		});
		route("POST", "api/work/user/(\\d+)/works", r -> {
			String name = r.s("work_name").trim();
			List<Object> list = new ArrayList<Object>();
			for (int i = st().works.size() - 1; i >= 0; i--) {
				Work w = st().works.get(i);
				if (w.teacher_id == r.pi(1) && w.work_name.contains(name)) {
					int assigned = 0;
					for (Task t : st().tasks) {
						if (t.work_id == w.work_id && !t.revoked) {
							assigned++;
						}
					}
					list.add(m("work_id", w.work_id, "question_count", w.questions.size(), "assign_count", assigned,
							"work_name", w.work_name, "create_time", w.create_time));
				}
			}
			return page(r, "works", list);
		});
		route("POST", "api/work/user/(\\d+)/work/(\\d+)", r -> {
			Work w = work(r.pi(2));
			long start = State.parseTime(r.s("start_time"), -1);
			long end = State.parseTime(r.s("end_time"), -1);
			if (start < 0 || end < 0) {
				throw err(1301, "请选择作业时间");
			}
			List<Clazz> classes = new ArrayList<Clazz>();
			for (JsonElement e : r.arr("classes")) {
				Clazz c = e.isJsonObject() ? st().clazz(State.num(UXueServer.text(e.getAsJsonObject().get("class_id")))) : null;
				if (c != null) {
					classes.add(c);
				}
			}
			if (classes.isEmpty()) {
				throw err(1302, "请选择班级");
			}
			for (Clazz c : classes) {
				Task t = new Task();
				t.task_id = st().newId(st().tasks);
				t.work_id = w.work_id;
				t.class_id = c.class_id;
				t.teacher_id = r.pi(1);
				t.task_name = r.s("task_name").trim();
				t.section_code = r.has("section_code") ? r.s("section_code").trim() : w.section_code;
				t.subject_code = r.has("subject_code") ? r.s("subject_code").trim() : w.subject_code;
				t.start_time = start;
				t.end_time = endOfDay(end);
				t.create_time = System.currentTimeMillis();
				st().tasks.add(t);
			}
			return null;
		});
		route("GET", "api/work/partition/(\\d+)", r -> {
			Work w = work(r.pi(1));
			Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
			for (WorkItem item : w.questions) {
				Question q = st().question(item.question_id);
				for (int k : q == null ? new ArrayList<Integer>() : q.knowledges) {
					counts.put(k, counts.containsKey(k) ? counts.get(k) + 1 : 1);
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
				list.add(m("km_name", st().knowledgeName(e.getKey()), "spread_rate",
						Math.round(1000.0 * e.getValue() / w.questions.size()) / 10.0));
			}
			return m("qkpoints", list);
		});
		// #46 the questions of a work, with the viewer's (or the viewer's child's) answers once submitted
		route("GET", "api/work/(\\d+)", r -> {
			Work w = work(r.pi(1));
			int viewer = r.i("user_id", 0);
			User u = st().user(viewer);
			Submission sub = null;
			if (u != null) {
				List<User> students = new ArrayList<User>();
				if (u.user_type == 3) {
					students.addAll(st().children(u.user_id));
				} else {
					students.add(u);
				}
				for (Task t : st().tasks) {
					for (User s : students) {
						Submission found = t.work_id == w.work_id ? st().submission(t.task_id, s.user_id) : null;
						if (found != null && (sub == null || found.submit_time >= sub.submit_time)) {
							sub = found;
						}
					}
				}
			}
			boolean showCorrect = sub != null || (u != null && u.user_type == 2);
			List<Object> list = new ArrayList<Object>();
			for (WorkItem item : w.questions) {
				Question q = st().question(item.question_id);
				if (q != null) {
					list.add(st().styleC(q, viewer, sub == null ? null : answerOf(sub.answers, q.id), showCorrect, item.score));
				}
			}
			return page(r, "questions", list);
		});
		// #47 a student's submission; the "task" segment carries the work id
		route("POST", "api/work/user/(\\d+)/task/(\\d+)/submit/([^/]+)", r -> {
			int studentId = r.pi(1);
			Work w = work(r.pi(2));
			Task task = null;
			long now = System.currentTimeMillis();
			for (Task t : st().tasks) {
				if (t.work_id != w.work_id || t.revoked || st().member(t.class_id, studentId) == null) {
					continue;
				}
				if (task == null || rank(t, studentId, now) < rank(task, studentId, now)
						|| (rank(t, studentId, now) == rank(task, studentId, now) && t.create_time >= task.create_time)) {
					task = t;
				}
			}
			if (task == null) {
				throw err(1303, "未找到该作业");
			}
			Map<Integer, String> given = answers(r.arr("woks"));
			Submission s = st().submission(task.task_id, studentId);
			if (s == null) {
				s = new Submission();
				s.task_id = task.task_id;
				s.student_id = studentId;
				st().submissions.add(s);
			}
			s.submit_time = State.parseTime(r.p(3), now);
			st().grade(s, w, given, now);
			return null;
		});

		// #48–50 task lists: teacher's, student's, parent's
		route("GET", "api/hw/tasks/(-?\\d+)/(\\d+)", r -> {
			List<Object> list = new ArrayList<Object>();
			for (Task t : newestFirst(st().tasks)) {
				if (t.teacher_id == r.pi(2) && (r.pi(1) <= 0 || t.class_id == r.pi(1))) {
					list.add(taskItem(t, teacherStatus(t), null));
				}
			}
			return page(r, "tasks", list);
		});
		route("GET", "api/hw/tasks/(-?\\d+)/student/(\\d+)/section/([^/]*)/subject/([^/]*)", r -> {
			return page(r, "tasks", studentTasks(r.pi(2), r.pi(1), r.p(4)));
		});
		// A parent who linked a first child after logging in asks with no child (-1): the first child.
		route("GET", "api/hw/tasks/student/(-?\\d+)/subject/([^/]*)", r -> {
			List<User> children = r.userOrNull() == null ? new ArrayList<User>() : st().children(r.userOrNull().user_id);
			int child = r.pi(1) <= 0 && !children.isEmpty() ? children.get(0).user_id : r.pi(1);
			return page(r, "tasks", studentTasks(child, -1, r.p(2)));
		});
		// #51 revoke
		route("GET", "api/hw/task/(\\d+)/revoke", r -> {
			Task t = task(r.pi(1));
			if (t.revoked) {
				throw err(1304, "该作业已撤销");
			}
			t.revoked = true;
			return null;
		});

		// #52–56 task reports
		route("GET", "api/hw/(\\d+)/tasks/(\\d+)/reprot", r -> {
			Task t = task(r.pi(2));
			int full = fullMarks(work(t.work_id));
			List<Submission> subs = submissionsOfClass(t);
			int high = 0, low = 0, sum = 0, passed = 0, best = 0;
			for (int i = 0; i < subs.size(); i++) {
				int score = subs.get(i).score;
				high = i == 0 ? score : Math.max(high, score);
				low = i == 0 ? score : Math.min(low, score);
				sum += score;
				passed += score >= 0.6 * full ? 1 : 0;
				best += score >= 0.9 * full ? 1 : 0;
			}
			int n = subs.size();
			return m("id", t.task_id, "task_name", t.task_name, "total_score", full, "highest_score", high,
					"lowest_score", low, "average_score", n == 0 ? 0 : Math.round((float) sum / n),
					"passed_rate", n == 0 ? 0 : Math.round(100f * passed / n), "best_rate", n == 0 ? 0 : Math.round(100f * best / n),
					"submit_count", n, "student_count", st().classUsers(t.class_id, 1).size());
		});
		route("GET", "api/hw/(\\d+)/tasks/(\\d+)/reprot/([^/]+)", r -> {
			Task t = task(r.pi(2));
			List<Answer> all = new ArrayList<Answer>();
			for (Submission s : submissionsOfClass(t)) {
				all.addAll(s.answers);
			}
			return page(r, "reports", rows(r.p(3), questionIds(work(t.work_id)), all));
		});
		route("GET", "api/hw/(\\d+)/tasks/(\\d+)/students", r -> {
			Task t = task(r.pi(2));
			int full = fullMarks(work(t.work_id));
			List<Object> done = new ArrayList<Object>();
			List<Object> notDone = new ArrayList<Object>();
			for (User u : st().classUsers(t.class_id, 1)) {
				Submission s = st().submission(t.task_id, u.user_id);
				Map<String, Object> row = m("studentid", u.user_id, "real_name", u.real_name, "heaffile", u.head_file,
						"student_score", s == null ? "0" : "" + s.score, "total_score", "" + full,
						"scord_rate", s == null ? "0" : "" + State.rate(s.score, full),
						"level", s == null ? "" : State.level(s.score, full), "task_id", t.task_id);
				(s == null ? notDone : done).add(row);
			}
			return m("submit_students", done, "unsubmit_students", notDone);
		});
		route("GET", "api/hw/reprot/(\\d+)/(\\d+)/([^/]+)", r -> {
			Task t = task(r.pi(1));
			Submission s = st().submission(t.task_id, r.pi(2));
			return page(r, "reports", rows(r.p(3), questionIds(work(t.work_id)),
					s == null ? new ArrayList<Answer>() : s.answers));
		});
		route("GET", "api/hw/answers/(\\d+)/(\\d+)", r -> {
			Task t = task(r.pi(1));
			Submission s = st().submission(t.task_id, r.pi(2));
			List<Object> list = new ArrayList<Object>();
			for (WorkItem item : work(t.work_id).questions) {
				Question q = st().question(item.question_id);
				if (q != null) {
					list.add(st().styleC(q, r.pi(2), s == null ? null : answerOf(s.answers, q.id), true, item.score));
				}
			}
			return page(r, "questions", list);
		});

		// #57–62 practices
		route("POST", "api/ex/user/(\\d+)", r -> {
			User u = st().user(r.pi(1));
			if (u == null) {
				throw err(1001, "用户不存在");
			}
			Practice p = new Practice();
			for (JsonElement e : r.arr("practices")) {
				Question q = question(e);
				if (q != null && !p.question_ids.contains(q.id)) {
					p.question_ids.add(q.id);
				}
			}
			if (p.question_ids.isEmpty()) {
				throw err(1300, "请选择题目");
			}
			p.practice_id = st().newId(st().practices);
			p.student_id = u.user_id;
			p.practice_name = r.s("practice_name").trim();
			p.section_code = r.s("section_code").trim();
			p.subject_code = r.s("subject_code").trim();
			p.create_time = State.parseTime(r.s("create_time"), System.currentTimeMillis());
			st().practices.add(p);
			return null;
		});
		route("GET", "api/ex/(\\d+)/student/practices", r -> {
			int studentId = studentOf(r);
			String sub = r.s("sub_code").trim();
			User student = st().user(studentId);
			List<Object> list = new ArrayList<Object>();
			for (int i = st().practices.size() - 1; i >= 0; i--) {
				Practice p = st().practices.get(i);
				if (p.student_id != studentId || (State.num(sub) > 0 && State.num(p.subject_code) != State.num(sub))) {
					continue;
				}
				list.add(m("practice_id", p.practice_id, "practice_name", p.practice_name, "create_time", p.create_time,
						"student_name", State.display(student), "level", p.level, "score", p.score,
						"total_score", p.status == 2 ? p.total_score : practiceFull(p), "take_time", p.take_time,
						"sec_sub", st().sectionName(p.section_code) + st().subjectName(p.section_code, p.subject_code),
						"head_file", student == null ? "" : student.head_file, "status", p.status));
			}
			return page(r, "practices", list);
		});
		route("GET", "api/ex/user/(\\d+)/practice_questions/([^/]*)", r -> {
			List<Object> list = new ArrayList<Object>();
			if (r.p(2).isEmpty()) {
				// 消灭错题 asks with no practice: the student's wrong questions, to redo.
				for (Wrong w : st().wrongQuestions) {
					if (w.user_id == r.pi(1) && st().question(w.question_id) != null) {
						list.add(st().styleD(st().question(w.question_id), null));
					}
				}
				return m("practiceQuestions", list);
			}
			Practice p = practice(r.pi(2));
			for (int qid : p.question_ids) {
				Question q = st().question(qid);
				if (q != null) {
					list.add(st().styleD(q, answerOf(p.answers, qid)));
				}
			}
			return m("practiceQuestions", list);
		});
		route("POST", "api/ex/user/(\\d+)/id/([^/]*)/section/([^/]*)/subject/([^/]*)/start/([^/]+)", r -> {
			long now = System.currentTimeMillis();
			Map<Integer, String> given = answers(r.arr("practices"));
			if (r.p(2).isEmpty()) {
				// The redone wrong questions: each one answered rightly leaves the wrong-question book.
				for (Wrong w : new ArrayList<Wrong>(st().wrongQuestions)) {
					Question q = st().question(w.question_id);
					if (w.user_id == r.pi(1) && q != null && given.containsKey(q.id)) {
						Answer a = st().grade(q, given.get(q.id), q.score);
						if (a.is_correct) {
							st().wrongQuestions.remove(w);
						} else {
							st().noteWrong(w.user_id, q, a.answer, now);
						}
					}
				}
				return null;
			}
			Practice p = practice(r.pi(2));
			p.answers = new ArrayList<Answer>();
			p.score = 0;
			p.total_score = 0;
			for (int qid : p.question_ids) {
				Question q = st().question(qid);
				if (q == null) {
					continue;
				}
				Answer a = st().grade(q, given.get(qid), q.score);
				p.answers.add(a);
				p.score += a.earned;
				p.total_score += a.possible;
				if (!a.is_correct) {
					st().noteWrong(p.student_id, q, a.answer, now);
				}
			}
			p.status = 2;
			p.submit_time = State.parseTime(r.p(5), now);
			p.level = State.level(p.score, p.total_score);
			long seconds = Math.max(0, (p.submit_time - p.create_time) / 1000);
			p.take_time = seconds / 60 + "分" + seconds % 60 + "秒";
			return null;
		});
		route("GET", "api/ex/(\\d+)/student/practices/(\\d+)/([^/]+)", r -> {
			Practice p = practice(r.pi(2));
			return page(r, "reports", rows(r.p(3), p.question_ids, p.answers));
		});
		route("GET", "api/ex/user/(\\d+)/practices/(\\d+)/answer/details", r -> {
			Practice p = practice(r.pi(2));
			List<Object> list = new ArrayList<Object>();
			for (int qid : p.question_ids) {
				Question q = st().question(qid);
				if (q != null) {
					list.add(st().styleC(q, p.student_id, answerOf(p.answers, qid), true, q.score));
				}
			}
			return page(r, "questions", list);
		});

		// #64–65 study situation
		route("GET", "api/study/(\\d+)/teacher/situation/([^/]+)", r -> {
			int classId = r.i("class_id", -1);
			if (classId <= 0) {
				List<Clazz> mine = st().classesOf(r.pi(1));
				classId = mine.isEmpty() ? -1 : mine.get(0).class_id;
			}
			String sub = r.s("sub_code").trim();
			List<Object> rows = new ArrayList<Object>();
			List<Answer> all = new ArrayList<Answer>();
			for (Task t : st().tasks) {
				if (t.class_id != classId || t.revoked || (State.num(sub) > 0 && State.num(t.subject_code) != State.num(sub))) {
					continue;
				}
				List<Answer> answers = new ArrayList<Answer>();
				for (Submission s : submissionsOfClass(t)) {
					answers.addAll(s.answers);
				}
				rows.add(m("o_id", t.task_id, "o_name", t.task_name, "scord_rate", rateOf(answers)));
				all.addAll(answers);
			}
			if ("knowledge".equals(r.p(2))) {
				rows = rows("knowledge", answeredIds(all), all);
			}
			return page(r, "reports", rows);
		});
		route("GET", "api/study/(\\d+)/student/situation/([^/]+)", r -> {
			int studentId = studentOf(r);
			int sub = State.num(r.s("sub_code"));
			List<Object> rows = new ArrayList<Object>();
			List<Answer> all = new ArrayList<Answer>();
			for (Task t : st().tasks) {
				Submission s = st().submission(t.task_id, studentId);
				if (s != null && !t.revoked && (sub <= 0 || State.num(t.subject_code) == sub)) {
					if ("work".equals(r.p(2))) {
						rows.add(m("o_id", t.task_id, "o_name", t.task_name, "scord_rate", State.rate(s.score, s.total_score)));
					}
					all.addAll(s.answers);
				}
			}
			for (Practice p : st().practices) {
				if (p.student_id == studentId && p.status == 2 && (sub <= 0 || State.num(p.subject_code) == sub)) {
					if ("practice".equals(r.p(2))) {
						rows.add(m("o_id", p.practice_id, "o_name", p.practice_name, "scord_rate",
								State.rate(p.score, p.total_score)));
					}
					all.addAll(p.answers);
				}
			}
			if ("knowledge".equals(r.p(2))) {
				rows = rows("knowledge", answeredIds(all), all);
			}
			return page(r, "reports", rows);
		});
	}

	// ---- helpers ----------------------------------------------------------------------------

	/**
	 * The student a request of the user in path group 1 is about: its student_id; with none, a parent's
	 * first child (a parent who linked a first child after logging in asks with none), else the user.
	 */
	static int studentOf(UXueServer.Req r) {
		List<User> children = st().children(r.pi(1));
		return r.i("student_id", 0) > 0 ? r.i("student_id", 0) : children.isEmpty() ? r.pi(1) : children.get(0).user_id;
	}

	static Work work(int id) throws UXueServer.ApiError {
		Work w = st().work(id);
		if (w == null) {
			throw err(1310, "作业不存在");
		}
		return w;
	}

	static Task task(int id) throws UXueServer.ApiError {
		Task t = st().task(id);
		if (t == null) {
			throw err(1311, "任务不存在");
		}
		return t;
	}

	static Practice practice(int id) throws UXueServer.ApiError {
		Practice p = st().practice(id);
		if (p == null) {
			throw err(1312, "练习不存在");
		}
		return p;
	}

	/** The question named by an item's question_id, or null. */
	static Question question(JsonElement e) {
		return e.isJsonObject() ? st().question(State.num(UXueServer.text(e.getAsJsonObject().get("question_id")))) : null;
	}

	/** question_id → answer of a submitted list. */
	static Map<Integer, String> answers(Iterable<JsonElement> items) {
		Map<Integer, String> given = new HashMap<Integer, String>();
		for (JsonElement e : items) {
			if (e.isJsonObject()) {
				JsonObject o = e.getAsJsonObject();
				given.put(State.num(UXueServer.text(o.get("question_id"))), UXueServer.text(o.get("answer")));
			}
		}
		return given;
	}

	static Answer answerOf(List<Answer> answers, int questionId) {
		for (Answer a : answers) {
			if (a.question_id == questionId) {
				return a;
			}
		}
		return null;
	}

	static int fullMarks(Work w) {
		int full = 0;
		for (WorkItem item : w.questions) {
			full += item.score;
		}
		return full;
	}

	static int practiceFull(Practice p) {
		int full = 0;
		for (int qid : p.question_ids) {
			Question q = st().question(qid);
			full += q == null ? 0 : q.score;
		}
		return full;
	}

	static List<Integer> questionIds(Work w) {
		List<Integer> ids = new ArrayList<Integer>();
		for (WorkItem item : w.questions) {
			ids.add(item.question_id);
		}
		return ids;
	}

	static List<Integer> answeredIds(List<Answer> answers) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Answer a : answers) {
			if (!ids.contains(a.question_id)) {
				ids.add(a.question_id);
			}
		}
		return ids;
	}

	/** The submissions of the task by students now in its class. */
	static List<Submission> submissionsOfClass(Task t) {
		List<Submission> list = new ArrayList<Submission>();
		for (Submission s : st().submissions(t.task_id)) {
			if (st().member(t.class_id, s.student_id) != null) {
				list.add(s);
			}
		}
		return list;
	}

	/** Σ earned / Σ possible × 100 over the answers; -1 when there are none. */
	static int rateOf(List<Answer> answers) {
		if (answers.isEmpty()) {
			return -1;
		}
		int earned = 0, possible = 0, right = 0;
		for (Answer a : answers) {
			earned += a.earned;
			possible += a.possible;
			right += a.is_correct ? 1 : 0;
		}
		return possible > 0 ? State.rate(earned, possible) : State.rate(right, answers.size());
	}

	/**
	 * Report rows {o_id, o_name, scord_rate} of a dimension: question (or 0) per question in order,
	 * knowledge (or 1) per knowledge point, facility (or 2) per difficulty; -1 where nothing was answered.
	 */
	static List<Object> rows(String dimension, List<Integer> questionIds, List<Answer> answers) {
		Map<Integer, String> names = new LinkedHashMap<Integer, String>();
		Map<Integer, List<Answer>> groups = new HashMap<Integer, List<Answer>>();
		boolean byKnowledge = "knowledge".equals(dimension) || "1".equals(dimension);
		boolean byDifficulty = "facility".equals(dimension) || "2".equals(dimension);
		List<Integer> diffs = new ArrayList<Integer>();
		for (int i = 0; i < questionIds.size(); i++) {
			Question q = st().question(questionIds.get(i));
			if (q == null) {
				continue;
			}
			List<Integer> keys = new ArrayList<Integer>();
			if (byKnowledge) {
				keys.addAll(q.knowledges);
			} else if (byDifficulty) {
				keys.add(q.diff);
				if (!diffs.contains(q.diff)) {
					diffs.add(q.diff);
				}
			} else {
				keys.add(q.id);
				names.put(q.id, "第" + (i + 1) + "题");
			}
			for (int key : keys) {
				if (byKnowledge && !names.containsKey(key)) {
					names.put(key, st().knowledgeName(key));
				}
				if (!groups.containsKey(key)) {
					groups.put(key, new ArrayList<Answer>());
				}
				for (Answer a : answers) {
					if (a.question_id == q.id) {
						groups.get(key).add(a);
					}
				}
			}
		}
		if (byDifficulty) {
			Collections.sort(diffs);
			for (int d : diffs) {
				names.put(d, st().diffName(d));
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<Integer, String> e : names.entrySet()) {
			rows.add(m("o_id", e.getKey(), "o_name", e.getValue(), "scord_rate", rateOf(groups.get(e.getKey()))));
		}
		return rows;
	}

	/** Teacher's status: 1 未开始, 2 进行中, 3 已结束, 4 已撤销. */
	static int teacherStatus(Task t) {
		long now = System.currentTimeMillis();
		return t.revoked ? 4 : now < t.start_time ? 1 : now > t.end_time ? 3 : 2;
	}

	/** Student's status (§3.7): 4 revoked, 7 submitted, 3 ended, otherwise 1 so that it can be answered. */
	static int studentStatus(Task t, int studentId) {
		if (t.revoked) {
			return 4;
		}
		if (st().submission(t.task_id, studentId) != null) {
			return 7;
		}
		return System.currentTimeMillis() > t.end_time ? 3 : 1;
	}

	/** Which task a submission for a work goes to: unsubmitted first, then open, then not yet started. */
	static int rank(Task t, int studentId, long now) {
		return (st().submission(t.task_id, studentId) != null ? 4 : 0) + (now > t.end_time ? 2 : 0) + (now < t.start_time ? 1 : 0);
	}

	/** The tasks of a student's classes (one class when classId > 0), filtered by subject ("0"/"": all). */
	static List<Object> studentTasks(int studentId, int classId, String subject) {
		List<Object> list = new ArrayList<Object>();
		for (Task t : newestFirst(st().tasks)) {
			if (st().member(t.class_id, studentId) == null || (classId > 0 && t.class_id != classId)
					|| (State.num(subject) > 0 && State.num(t.subject_code) != State.num(subject))) {
				continue;
			}
			list.add(taskItem(t, studentStatus(t, studentId), st().submission(t.task_id, studentId)));
		}
		return list;
	}

	static Map<String, Object> taskItem(Task t, int status, Submission s) {
		Work w = st().work(t.work_id);
		return m("id", t.task_id, "workId", t.work_id, "task_name", t.task_name, "start_time", t.start_time,
				"end_time", t.end_time, "submitCount", submissionsOfClass(t).size(),
				"totalCount", st().classUsers(t.class_id, 1).size(), "status", status, "score", s == null ? 0 : s.score,
				"totalScore", w == null ? 0 : fullMarks(w), "teache_name", State.display(st().user(t.teacher_id)),
				"subjectName", st().subjectName(t.section_code, t.subject_code));
	}

	static List<Task> newestFirst(List<Task> tasks) {
		List<Task> list = new ArrayList<Task>(tasks);
		Collections.reverse(list);
		return list;
	}

	/** The last millisecond of that local day: a task's end date counts in full. */
	static long endOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTimeInMillis();
	}
}
