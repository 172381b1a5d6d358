/*
 * Carries one answer: question id, chn_code and answer text. The no-arg constructor leaves both
 * ids at -1 and the text empty.
 */
package com.selverel.uxue.node;

/**
 * 我的回答
 * 
 */
public class UserAnswerQuestionsNode {

	public int question_id = -1;// 唯一标识id号uuid
	public int chn_code = -1;// 子节点id，对应知识点的id，从个人中心的知识点列表进入
	public String useranswer = "";// 回答的内容

	public UserAnswerQuestionsNode() {

	}

	public UserAnswerQuestionsNode(int question_id, int chn_code,
			String useranswer) {
		this.question_id = question_id;
		this.chn_code = chn_code;
		this.useranswer = useranswer;
	}
}
