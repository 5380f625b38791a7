package phrase.sqlCommand;

import catalog.BDConnect;
import catalog.GC_SYSCOLS;
import catalog.GC_SYSINDEXS;
import catalog.GC_SYSREF;
import catalog.GC_SYSTABLE;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Vector;

import meldaLio.Errors;
import meldaLio.IndexUtility;
import meldaLio.KSQL;

import type.NullType;
import type.Type;

import value.Value;
import value.physicalOperators.PhyOp_voidIterator;

import windows.MyPrintWriter;

/**
 * ALTER TABLE tabName ADD FOREIGN KEY: each element of allForeignKey is laid out as
 * ParseForeignKey returns it. The subclass DropForeignKey drops the key keyName instead.
 */
public class AlterTable extends UtilityCommand {
	String tabName;
	Vector allForeignKey;
	String keyName;
	MyPrintWriter output;
	TyEnvType tenv;

	public AlterTable(String tabName, Vector allForeignKey, String keyName,
			MyPrintWriter output) throws Exception {
		if (BDConnect.dbName() == null)
			Errors.execError();
		this.tabName = tabName;
		this.allForeignKey = allForeignKey;
		this.keyName = keyName;
		this.output = output;
	}

	/**
	 * The table must exist and the key name be new; the keys are then checked as CREATE TABLE
	 * checks them, with the table's own primary key for a self reference, and the key's columns
	 * must not already form a foreign key of the table.
	 */
	public Type check(TyEnvType tenv) throws Exception {
		this.tenv = tenv;
		if (!GC_SYSTABLE.isIn(tabName))
			Errors.semanticError("The table " + tabName, " does not exist in the current database");
		CreateTable.checkName(allForeignKey, new Vector(), "", tabName);
		String pk = GC_SYSINDEXS.getPrimaryKey(tabName);
		IndexUtility.checkForeignKey(allForeignKey, GC_SYSCOLS.getAttrRel(tabName),
				GC_SYSCOLS.getTypeRel(tabName), tabName, pk, GC_SYSINDEXS.getTypeAttr(pk, tabName));
		Vector attrFK = (Vector)((Vector)allForeignKey.elementAt(0)).elementAt(1);
		if (GC_SYSREF.isAlreadyDefForeignKey(tabName, attrFK))
			Errors.semanticError("Already defined a foreign key with attributes", attrFK + " on table " + tabName);
		return new NullType();
	}

	/** Builds the key's index and its SYSREFERENCES and SYSFOREIGNKEYS rows. */
	public Value eval(TyEnvVal venv) throws Exception {
		if (IndexUtility.createIndexFKey(allForeignKey, venv, tenv, tabName, output))
			Errors.execError("The foreign key can not be added to " + tabName);
		output.append("The foreign key has been added to " + tabName);
		output.append(KSQL.lineSeparator);
		return new PhyOp_voidIterator();
	}

	public String toWindow(int dist) {
		return "\n" + " ".repeat(dist) + "ALTER TABLE " + tabName + " ADD FOREIGN KEY "
				+ ((Vector) allForeignKey.elementAt(0)).elementAt(0);
	}
}
