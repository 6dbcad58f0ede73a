package com.drarelix.frontend;

import com.drarelix.db.Friends;
import com.drarelix.model.TreeObject;
import com.drarelix.model.TreeObject.TreeObjectType;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import zaltetor.VogueImageRegistry;

/**
 * The friend picker: the friends under their groups, several of them may be chosen (a chosen group
 * stands for all its friends). OK hands the chosen friend ids to the view's friendSelected, with
 * the type when one was given (casting) or else the time the view passed. One window is kept in
 * fShell and shown again for the next request.
 */
public class FriendsTreeView {

	static Logger logger = Logger.getLogger(FriendsTreeView.class);

	public static FriendsTreeView fShell = null;

	Shell shell = null;
	Composite shellComp;
	Tree tree;
	TableView view;
	String title;
	String time;
	String type = null;

	public FriendsTreeView(TableView tableView, Shell par, String winTitle, String selTime) {
		fShell = this;
		view = tableView;
		title = winTitle;
		time = selTime;
		prepare(par);
		addButtons();
		show();
	}

	public FriendsTreeView(TableView tableView, Shell par, String winTitle, String selTime, String selType) {
		fShell = this;
		view = tableView;
		title = winTitle;
		time = selTime;
		type = selType;
		prepare(par);
		addButtons();
		show();
	}

	/**
	 * A new request starts without a type; the casting request sets its type after this.
	 */
	public void setTime(String selTime) {
		time = selTime;
		type = null;
	}

	/**
	 * The window is shown again for another view: the friends are read again.
	 */
	public void setView(TableView tableView) {
		view = tableView;
		loadTree();
	}

	public void setType(String selType) {
		type = selType;
	}

	void prepare(Shell parent) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new FillLayout());

		shellComp = new Composite(shell, SWT.NONE);
		shellComp.setLayout(new GridLayout(1, false));
		shellComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		tree = new Tree(shellComp, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 250;
		gd.widthHint = 200;
		tree.setLayoutData(gd);
		loadTree();
	}

	/**
	 * One node per group (TREE_ITEM_TYPE_CONTACTGRP) holding its friends (TREE_ITEM_TYPE_CONTACT),
	 * read from the friends table.
	 */
	void loadTree() {
		tree.removeAll();
		ArrayList<String> groups = Friends.getAllGroups();
		for (int g = 0; g < groups.size(); g++) {
			TreeObject grpObj = new TreeObject(groups.get(g), TreeObjectType.TREE_ITEM_TYPE_CONTACTGRP);
			TreeItem grpItem = new TreeItem(tree, SWT.NONE);
			grpItem.setText(String.valueOf(grpObj.getName()));
			grpItem.setData(grpObj);

			Friends[] frnds = Friends.getFriends(groups.get(g));
			for (int f = 0; f < frnds.length; f++) {
				if (frnds[f] == null)
					continue;
				TreeObject frndObj = new TreeObject(frnds[f].getFriendId(), TreeObjectType.TREE_ITEM_TYPE_CONTACT);
				frndObj.setParent(grpObj);
				TreeItem frndItem = new TreeItem(grpItem, SWT.NONE);
				frndItem.setText(frndObj.getName());
				frndItem.setData(frndObj);
			}
			grpItem.setExpanded(true);
		}
	}

	/**
	 * The friend ids chosen in the tree, each once, in tree order.
	 */
	String[] getSelectedIds() {
		Vector<String> ids = new Vector<String>();
		TreeItem[] sel = tree.getSelection();
		for (int i = 0; i < sel.length; i++) {
			TreeObject obj = (TreeObject) sel[i].getData();
			if (obj.getType() == TreeObjectType.TREE_ITEM_TYPE_CONTACTGRP) {
				TreeItem[] children = sel[i].getItems();
				for (int c = 0; c < children.length; c++) {
					String id = ((TreeObject) children[c].getData()).getName();
					if (!ids.contains(id))
						ids.add(id);
				}
			} else if (!ids.contains(obj.getName())) {
				ids.add(obj.getName());
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	void addButtons() {
		Composite btnComp = new Composite(shellComp, SWT.NONE);
		btnComp.setLayout(new GridLayout(2, true));
		btnComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		Button okButton = new Button(btnComp, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String[] ids = getSelectedIds();
				if (ids.length == 0)
					return;
				shell.setVisible(false);
				try {
					view.friendSelected((type != null) ? type : time, ids);
				} catch (Exception exp) {
					logger.debug(exp.toString(), exp);
				}
			}
		});

		Button closeButton = new Button(btnComp, SWT.PUSH);
		closeButton.setImage(VogueImageRegistry.getImage(FriendsTreeView.class, "close.gif"));
		closeButton.setText(VassConsoleUtils.rb.getString("zaltetor.button.close"));
		closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.setVisible(false);
			}
		});
	}

	void show() {
		shell.setImage(VogueImageRegistry.getImage(FriendsTreeView.class, "nova.png"));
		// Closing only hides the window, so the same picker is shown for the next request.
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				shell.setVisible(false);
				e.doit = false;
			}
		});
		shell.pack();
		shell.open();
	}
}
