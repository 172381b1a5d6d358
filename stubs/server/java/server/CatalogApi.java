// Part of the replacement server standing in for the app's backend (the real one can't be had).
// The catalogue: code tables, schools, subjects, textbook versions, grades, chapter and knowledge
// trees, questions; and each user's favourites and wrong-question book.
package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.State.Book;
import server.State.Code;
import server.State.Favorite;
import server.State.Grade;
import server.State.KnowledgeTree;
import server.State.Node;
import server.State.Question;
import server.State.School;
import server.State.Section;
import server.State.Subject;
import server.State.Wrong;

import static server.UXueServer.m;
import static server.UXueServer.page;
import static server.UXueServer.route;

class CatalogApi {

	static State st() {
		return State.get();
	}

	static void register() {
		// #7–15 codes and catalogue: these never fail, an unknown code gives an empty list
		route("GET", "api/codes/type/([^/]*)", r -> {
			String type = r.p(1);
			if ("xd".equals(type)) {
				return codes(new ArrayList<Code>(st().sections));
			}
			if ("nyd".equals(type)) {
				return codes(st().nyd);
			}
			if ("tx".equals(type)) {
				return codes(st().tx);
			}
			return new ArrayList<Object>();
		});
		route("GET", "api/codes/section/([^/]*)/subject/([^/]*)/qtype", r -> {
			Subject sub = st().subject(r.p(1), r.p(2));
			if (sub == null) {
				return codes(st().tx);
			}
			List<Object> list = new ArrayList<Object>();
			for (int code : sub.qtypes) {
				list.add(m("code", code, "name", st().typeName(code)));
			}
			return list;
		});
		route("GET", "api/codes/sections/subects", r -> {
			List<Object> list = new ArrayList<Object>();
			for (Section s : st().sections) {
				list.add(m("code", s.code, "name", s.name, "codes", codes(new ArrayList<Code>(s.subjects))));
			}
			return list;
		});
		route("GET", "api/school/schools", r -> {
			List<Object> list = new ArrayList<Object>();
			for (School s : st().schools) {
				list.add(m("id", s.id, "name", s.name, "area", s.area));
			}
			return m("schools", list);
		});
		route("GET", "api/qu/section/([^/]*)/subjects", r -> {
			Section s = st().section(r.p(1));
			// A parent who linked a first child after logging in still holds the login's empty
			// section: the first child's, as the next login gives it.
			List<State.User> children = r.userOrNull() == null ? new ArrayList<State.User>() : st().children(r.userOrNull().user_id);
			if (s == null && !children.isEmpty()) {
				s = st().section(children.get(0).section_code);
			}
			return m("book_versions", s == null ? new ArrayList<Object>() : codes(new ArrayList<Code>(s.subjects)));
		});
		route("POST", "api/qu/versions/section/([^/]*)/subject/([^/]*)", r -> {
			String filter = r.s("ver_name").trim();
			List<Object> list = new ArrayList<Object>();
			for (Book b : st().books) {
				if (b.section == State.num(r.p(1)) && b.subject == State.num(r.p(2)) && b.name.contains(filter)) {
					list.add(m("code", b.code, "name", b.name));
				}
			}
			return m("book_versions", list);
		});
		route("GET", "api/qu/versions/section/([^/]*)/subject/([^/]*)/version/([^/]*)", r -> {
			Book b = st().book(r.p(1), r.p(2), r.p(3));
			return page(r, "book_versions", b == null ? new ArrayList<Object>() : codes(new ArrayList<Code>(b.grades)));
		});
		route("GET", "api/qu/chapters/([^/]*)/([^/]*)/([^/]*)/([^/]*)", r -> {
			Book b = st().book(r.p(1), r.p(2), r.p(4));
			List<Node> chapters = new ArrayList<Node>();
			if (b != null) {
				for (Grade g : b.grades) {
					if (g.code == State.num(r.p(3))) {
						chapters = g.chapters;
					}
				}
			}
			return m("chapters", tree(chapters, "subchapters"));
		});
		route("GET", "api/qu/knowledges/([^/]*)/([^/]*)", r -> {
			List<Node> nodes = new ArrayList<Node>();
			for (KnowledgeTree t : st().knowledges) {
				if (t.section == State.num(r.p(1)) && t.subject == State.num(r.p(2))) {
					nodes = t.tree;
				}
			}
			return m("knowledges", tree(nodes, "subKnowledges"));
		});

		// #16–18 questions
		route("GET", "api/qu/chapter/(\\d+)/questions", r -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (Book b : st().books) {
				for (Grade g : b.grades) {
					Node n = State.find(g.chapters, r.pi(1));
					if (n != null) {
						State.collectIds(n, ids);
					}
				}
			}
			return questionPage(r, ids, true);
		});
		route("GET", "api/qu/knowledge/(\\d+)/questions", r -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (KnowledgeTree t : st().knowledges) {
				Node n = State.find(t.tree, r.pi(1));
				if (n != null) {
					State.collectIds(n, ids);
				}
			}
			return questionPage(r, ids, false);
		});
		route("GET", "api/qu/question/(\\d+)/info", r -> {
			Question q = st().question(r.pi(1));
			if (q == null) {
				throw UXueServer.err(1100, "题目不存在");
			}
			return st().styleB(q, r.i("user_id", 0));
		});

		// #39–41 favourites
		route("GET", "api/favorite/user/(\\d+)/favorites", r -> {
			int chn = r.i("chn_code", 0);
			int diff = r.i("difficuty_code", 0);
			List<Object> list = new ArrayList<Object>();
			List<Favorite> favs = new ArrayList<Favorite>(st().favorites);
			Collections.reverse(favs);
			for (Favorite f : favs) {
				Question q = st().question(f.question_id);
				if (f.user_id != r.pi(1) || q == null || (chn > 0 && q.type != chn) || (diff > 0 && q.diff != diff)) {
					continue;
				}
				list.add(m("user_id", f.user_id, "question_id", q.id, "title", q.text, "chn", st().typeName(q.type),
						"difficulty", st().diffName(q.diff), "create_time", f.create_time,
						"favorite_cnt", st().favoriteCount(q.id), "options", q.options));
			}
			return page(r, "favorites", list);
		});
		route("POST", "api/favorite/user/(\\d+)/section/([^/]*)/subject/([^/]*)", r -> {
			int added = 0;
			for (JsonElement e : r.arr("favorites")) {
				int qid = e.isJsonObject() ? State.num(UXueServer.text(e.getAsJsonObject().get("question_id"))) : -1;
				if (st().question(qid) == null) {
					continue;
				}
				added++;
				if (!st().isFavorite(r.pi(1), qid)) {
					Favorite f = new Favorite();
					f.user_id = r.pi(1);
					f.question_id = qid;
					f.section_code = r.p(2);
					f.subject_code = r.p(3);
					f.create_time = System.currentTimeMillis();
					st().favorites.add(f);
				}
			}
			if (added == 0) {
				throw UXueServer.err(1101, "请选择题目");
			}
			return null;
		});
		route("GET", "api/favorite/user/(\\d+)", r -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (String id : r.s("question_ids").split(",")) {
				if (State.num(id) > 0) {
					ids.add(State.num(id));
				}
			}
			for (Iterator<Favorite> it = st().favorites.iterator(); it.hasNext();) {
				Favorite f = it.next();
				if (f.user_id == r.pi(1) && ids.contains(f.question_id)) {
					it.remove();
				}
			}
			return null;
		});

		// #63 wrong-question book
		route("GET", "api/wrongquestion/user/(\\d+)/wrongquestions", r -> {
			String section = r.s("section_code").trim();
			String subject = r.s("subject_code").trim();
			List<Object> list = new ArrayList<Object>();
			List<Wrong> wrongs = new ArrayList<Wrong>(st().wrongQuestions);
			Collections.sort(wrongs, (a, b) -> Long.compare(b.create_time, a.create_time));
			for (Wrong w : wrongs) {
				Question q = st().question(w.question_id);
				if (w.user_id != r.pi(1) || q == null || (State.num(section) > 0 && q.section != State.num(section))
						|| (State.num(subject) > 0 && q.subject != State.num(subject))) {
					continue;
				}
				list.add(m("id", w.id, "question_id", q.id, "user_id", w.user_id, "q_text", q.text,
						"chn_name", st().typeName(q.type), "diff_name", st().diffName(q.diff), "answer", w.answer,
						"options", q.options, "create_time", w.create_time));
			}
			return page(r, "wrongQuestions", list);
		});
	}

	/** Questions tagged with any of the node ids, filtered by chn_code and diff_code (empty: all). */
	static Map<String, Object> questionPage(UXueServer.Req r, List<Integer> nodeIds, boolean chapters) {
		int chn = r.i("chn_code", 0);
		int diff = r.i("diff_code", 0);
		int user = r.i("user_id", 0);
		List<Object> list = new ArrayList<Object>();
		for (Question q : st().questions) {
			boolean tagged = false;
			for (int id : chapters ? q.chapters : q.knowledges) {
				tagged |= nodeIds.contains(id);
			}
			if (tagged && (chn <= 0 || q.type == chn) && (diff <= 0 || q.diff == diff)) {
				list.add(st().styleA(q, user));
			}
		}
		return page(r, "questions", list);
	}

	static List<Object> codes(List<Code> codes) {
		List<Object> list = new ArrayList<Object>();
		for (Code c : codes) {
			list.add(m("code", c.code, "name", c.name));
		}
		return list;
	}

	static List<Object> tree(List<Node> nodes, String childKey) {
		List<Object> list = new ArrayList<Object>();
		for (Node n : nodes) {
			list.add(m("id", n.id, "name", n.name, childKey, tree(n.children, childKey)));
		}
		return list;
	}
}
