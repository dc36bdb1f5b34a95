package com.valleren.travel.db.manager;

import android.content.Context;

import com.valleren.travel.db.dao.CommentService;
import com.valleren.travel.model.CommentItem;

import java.util.ArrayList;

/**
 * 评论管理类
 */
public class CommentManager {
	CommentService dao = null;

	public CommentManager(Context context) {
		dao = new CommentService(context);
	}

	public void insert(String openID, int mtId, int score, String name,
			String comment) {
		dao.insert(openID, mtId, score, name, comment);
	}

	public ArrayList<CommentItem> getComment(String openID, int mtId) {
		return dao.selectType(openID, mtId);
	}
}
