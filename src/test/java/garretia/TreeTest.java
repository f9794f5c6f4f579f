package garretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TreeTest {

	/** a(b(1, 2), c(2)) */
	private static Tree sample() throws IllegalIndexException {
		final Tree t = new Tree();
		t.addChild(-1, new TagNode("a"));
		t.addChild(0, new TagNode("b"));
		t.addChild(1, new ValueNode("1"));
		t.addChild(1, new ValueNode("2"));
		t.addChild(0, new TagNode("c"));
		t.addChild(4, new ValueNode("2"));
		return t;
	}

	@Test
	public void addSubtreeKeepsOneOfIsomorphicSiblings() throws Exception {
		final Tree t = sample();
		final Tree same = new Tree();
		same.addChild(-1, new TagNode("b"));
		same.addChild(0, new ValueNode("2"));
		same.addChild(0, new ValueNode("1"));
		assertEquals(1, t.addSubtree(0, same));
		assertEquals(6, t.getNbNodes());
		final Tree fewer = new Tree();
		fewer.addChild(-1, new TagNode("b"));
		fewer.addChild(0, new ValueNode("1"));
		assertEquals(6, t.addSubtree(0, fewer));
		assertEquals("<tree><a><b><v=1/><v=2/></b><c><v=2/></c><b><v=1/></b></a></tree>", t.toString());
		assertThrows(IllegalIndexException.class, () -> t.addChild(-1, new TagNode("root")));
	}

	@Test
	public void reduceRemovesLaterDuplicatesAtEveryLevel() throws Exception {
		final Tree t = sample();
		t.addChild(4, new ValueNode("2"));
		final int b = t.addChild(0, new TagNode("b"));
		t.addChild(b, new ValueNode("2"));
		t.addChild(b, new ValueNode("1"));
		t.reduce();
		assertEquals("<tree><a><b><v=1/><v=2/></b><c><v=2/></c></a></tree>", t.toString());
		// reducing b renumbers the tree, and c, added last, then stands at another index
		final Tree late = new Tree();
		late.addChild(-1, new TagNode("a"));
		late.addChild(0, new TagNode("b"));
		for (int i = 0; i < 3; i++) {
			late.addChild(1, new ValueNode("1"));
		}
		final int c = late.addChild(0, new TagNode("c"));
		late.addChild(c, new ValueNode("2"));
		late.addChild(c, new ValueNode("2"));
		late.reduce();
		assertEquals("<tree><a><b><v=1/></b><c><v=2/></c></a></tree>", late.toString());
	}

	@Test
	public void removeSubtreeRenumbersTheNodes() throws Exception {
		final Tree t = sample();
		t.removeSubtree(1);
		assertEquals("<tree><a><c><v=2/></c></a></tree>", t.toString());
		assertEquals("c", ((TagNode) t.getNode(1)).getNodeTag());
		assertEquals(3, t.getNbNodes());
		assertThrows(IllegalIndexException.class, () -> t.removeSubtree(0));
	}

	@Test
	public void joinIsTheClosestCommonAncestor() throws Exception {
		final Tree t = sample();
		assertEquals(1, t.join(2, 3));
		assertEquals(0, t.join(3, 5));
		assertEquals(1, t.join(1, 2));
		assertEquals(5, t.join(-1, 5));
	}
}
