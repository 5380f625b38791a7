/*
 * Matches an entry when either wrapped predicate does; q2 runs only if q1 fails.
 */
package DrateRel.GSalbero;

class orPredicate extends GSpredicate {
	public GSpredicate q1;
	public GSpredicate q2;

	orPredicate(GSpredicate _q1, GSpredicate _q2) {
		q1=_q1;
		q2=_q2;
	}
	
	public boolean consistent(GSentry E, GS R) {
		return q1.consistent(E,R) || q2.consistent(E,R);
		}
}
