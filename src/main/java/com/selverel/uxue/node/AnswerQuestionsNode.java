/*
 * Holds one question: its text, difficulty, score, type, answer key, user answer, analysis,
 * knowledge points and answer options. It is Serializable so it can be passed between screens.
 * AnswerQuestionsSupNode fills it from JSON through the setters. The options field keeps the raw
 * JSON text, while optionslist holds the parsed choices.
 */
package com.selverel.uxue.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionsNode implements Serializable{
	private static final long serialVersionUID = 1L;
	public String chnnName ="";
	public String diffName = "";
	public String qText = "";
	/**
	 * Fields with no access modifier can be reached from outside the package only through their
	 * getters and setters.
	 */
	int diffCode = 0;   
	int score = 0;
	int isObjective = 0;
	int require = 0;
	int typeCode = 0;
	/**
	 * A flag with no meaning fixed here; it starts false and changes only through setFalg.
	 */
	public boolean falg = false;
	/**
	 * Answer key, "A" until setCorrect replaces it.
	 */
	public String correct = "A";
	public String user_answer = "";
	/**
	 * Integer marker for whether the user's answer was right, 0 until set.
	 */
	public int iscorrect = 0;
	public String analysis = "";
	/**
	 * Created empty for each instance, so callers can add to it without a null check; setKnowleges
	 * swaps in the caller's list.
	 */
	public List<Knowleges>knowleges = new ArrayList<Knowleges>();
	public long create_time;
	/**
	 * Raw options JSON text as received; optionslist holds the same options parsed into maps.
	 */
	public String options = "";
	public List<StringOption> optionslist = new ArrayList<StringOption>();
	/**
	 * -1 marks an unset id, since a parsed node gets an id only when its JSON carries one.
	 */
	public int question_id = -1;
	public int favorite_cnt;
	public int user_id;
	/**
	 * isfavorite, userid and strSubject_code stay at 0 and empty strings unless set.
	 */
	int isfavorite =0;
	String userid ="";
	String strSubject_code = "";
	public String getStrSubject_code() {
		return strSubject_code;
	}
	public void setStrSubject_code(String strSubject_code) {
		this.strSubject_code = strSubject_code;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public int getIsfavorite() {
		return isfavorite;
	}
	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public int getFavorite_cnt() {
		return favorite_cnt;
	}
	public void setFavorite_cnt(int favorite_cnt) {
		this.favorite_cnt = favorite_cnt;
	}
	public List<StringOption> getOptionslist() {
		return optionslist;
	}
	/**
	 * Keeps the given list itself, so later changes the caller makes to it show here too.
	 */
	public void setOptionslist(List<StringOption> optionslist) {
		this.optionslist = optionslist;
	}
	public String getChnnName() {
		return chnnName;
	}
	public void setChnnName(String chnnName) {
		this.chnnName = chnnName;
	}
	public String getDiffName() {
		return diffName;
	}
	public void setDiffName(String diffName) {
		this.diffName = diffName;
	}
	public String getqText() {
		return qText;
	}
	public void setqText(String qText) {
		this.qText = qText;
	}
	public int getDiffCode() {
		return diffCode;
	}
	public void setDiffCode(int diffCode) {
		this.diffCode = diffCode;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getIsObjective() {
		return isObjective;
	}
	public void setIsObjective(int isObjective) {
		this.isObjective = isObjective;
	}
	public int getRequire() {
		return require;
	}
	public void setRequire(int require) {
		this.require = require;
	}
	public int getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
	public boolean isFalg() {
		return falg;
	}
	public void setFalg(boolean falg) {
		this.falg = falg;
	}
	public String getCorrect() {
		return correct;
	}
	public void setCorrect(String correct) {
		this.correct = correct;
	}
	public String getAnalysis() {
		return analysis;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
	public List<Knowleges> getKnowleges() {
		return knowleges;
	}
	public void setKnowleges(List<Knowleges> knowleges) {
		this.knowleges = knowleges;
	}
	public String getUser_answer() {
		return user_answer;
	}
	public void setUser_answer(String user_answer) {
		this.user_answer = user_answer;
	}
	public int getIscorrect() {
		return iscorrect;
	}
	public void setIscorrect(int iscorrect) {
		this.iscorrect = iscorrect;
	}
	
}
