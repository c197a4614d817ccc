/*
 * Keeps an ordered child list per node, and addChild sets each child's parent link. moveUp and
 * moveDown shift the child holding the same instance (==) one place among its siblings. Each
 * checks this node's children before recursing depth first into non-leaf children.
 */
package bsd.albumphoto.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A generic tree node holding a user object, its children and its parent.
 */
public class TreeNode
{
	private List children = new ArrayList();
	private Object userObject = null;
	private TreeNode parent = null;

	public TreeNode(Object o)
	{
		setUserObject(o);

	}

	public String asString()
	{
		return "" + getUserObject();
	}

	public List getChildren()
	{
		// Returns the live list, so adding through it changes the tree but sets no parent link.
		return this.children;
	}

	public boolean isLeaf()
	{
		return getChildren().isEmpty();
	}

	public Object getUserObject()
	{
		return userObject;
	}

	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}

	public void addChild(TreeNode child)
	{
		child.setParent(this);
		getChildren().add(child);
	}

	public void addChildren(Collection aChildren)
	{
		for(Iterator iterator = aChildren.iterator(); iterator.hasNext();)
		{
			TreeNode child = (TreeNode) iterator.next();
			addChild(child);
		}
	}

	public boolean moveUp(Object object)
	{
		// Needs at least one child, because get(0) throws on an empty list. A match already at the
		// front counts as success without moving.
		if( ((TreeNode)getChildren().get(0)).getUserObject() == object)
		{
			return true;
		}
		for(int j = 1; j < getChildren().size(); j++)
		{
			TreeNode n = (TreeNode) getChildren().get(j);
			if(n.getUserObject() == object)
			{
				// Removing and then inserting at j - 1 swaps the node with its previous sibling,
				// so [a, b, c] with b moved becomes [b, a, c].
				getChildren().remove(j);
				getChildren().add(j - 1, n);
				return true;
			}
		}
		// Only non-leaf children are searched, which keeps the recursive call from reading an
		// empty list.
		for(int i = 0; i < getChildren().size(); i++)
		{
			TreeNode child = (TreeNode) getChildren().get(i);
			if(!child.isLeaf())
			{
				if(child.moveUp(object))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean moveDown(Object object)
	{
		if( ((TreeNode)getChildren().get(getChildren().size()-1)).getUserObject() == object)
		{
			return true;
		}
		// Stops before the last index, already handled above; [a, b, c] with b moved becomes [a,
		// c, b].
		for(int j = 0; j < getChildren().size() - 1; j++)
		{
			TreeNode n = (TreeNode) getChildren().get(j);
			if(n.getUserObject() == object)
			{
				getChildren().remove(j);
				getChildren().add(j + 1, n);
				return true;
			}
		}
		for(int i = 0; i < getChildren().size(); i++)
		{
			TreeNode child = (TreeNode) getChildren().get(i);
			if(!child.isLeaf())
			{
				if(child.moveDown(object))
				{
					return true;
				}
			}
		}
		return false;
	}

	public TreeNode getParent()
	{
		return parent;
	}

	public void setParent(TreeNode parentNode)
	{
		this.parent = parentNode;
	}
}
