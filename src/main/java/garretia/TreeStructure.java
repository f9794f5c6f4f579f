package garretia;

import java.util.List;

/**
 * Class representing a structure of tree.
 * 
 */
public interface TreeStructure {

	/**
	 * Returns the number of nodes of the tree structure.
	 * 
	 * @return the number of nodes of the tree structure
	 */
	int getNbNodes();

	/**
	 * Returns the node of the tree structure at index
	 * <code>node</code>.
	 * 
	 * @param node the index of a particular node
	 * @return node at index <code>node</code> in the tree structure
	 * @throws IllegalIndexException
	 */
	Node getNode(int node) throws IllegalIndexException;

	/**
	 * Returns a list of integers representing the children of node
	 * <code>node</code> in the tree structure.
	 * 
	 * @param node the index of a particular node
	 * @return a list of integers representing the children of node
	 *         <code>node</code>
	 * @throws IllegalIndexException
	 */
	List<Integer> getChildren(int node) throws IllegalIndexException;

	/**
	 * Add a new node in the tree structure as the last child of an
	 * existing node.
	 * 
	 * @param node  an integer representing a pre-existing node to be use as the
	 *              parent of the new node
	 * @param child node to be added in the tree structure
	 * @return the index of the added node
	 * @throws IllegalIndexException if the <code>node</code> is not a index of a
	 *                               node of the tree, except if
	 *                               <code>node</code> is equal to -1 in which case
	 *                               <code>child</code> will be considered as the
	 *                               root of the tree. Also, in this case only,
	 *                               this function should be called only once.
	 */
	int addChild(int node, Node child) throws IllegalIndexException;

	/**
	 * Prints the tree structure.
	 */
	void print();

}
