/**
 * Implementers return a control point name through CtrlPtName.
 */
interface CtrlPtLabel {
	String CtrlPtName();
}
