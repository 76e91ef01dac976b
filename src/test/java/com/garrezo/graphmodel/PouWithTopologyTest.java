/*
 * Builds a PouWithTopology over a POU and checks what it derives. For each input it finds the
 * group of wires feeding it: wired-or, rail, or a single source reached through connectors. For
 * each node it gives the feeding nodes and the execution order. It also splits the worksheet into
 * networks numbered from 1, each listing its labels and nodes in run order. The first test reads
 * rungs.ld. The second builds an FBD body by hand with the helpers below, where node positions and
 * links place each node.
 */
package com.garrezo.graphmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.garrezo.graphmodel.PouWithTopology.LinksGroup;
import com.garrezo.graphmodel.ladder.Block;
import com.garrezo.graphmodel.ladder.Gnode;
import com.garrezo.graphmodel.ladder.LadderFactory;
import com.garrezo.graphmodel.ladder.Link;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.graphmodel.ladder.PouTypeEnum;

class PouWithTopologyTest
{
	@Test
	void parallelContactsMakeAWiredOrGroup()
	{
		Pou pou = ModelUtils.loadPouFromXmlFilePlain(getClass().getResource("graphproject/rungs.ld"), true);
		PouWithTopology top = new PouWithTopology(pou);
		Gnode a = node(pou, 110), b = node(pou, 111), c = node(pou, 112), q = node(pou, 113);

		// cinToLinkG maps an input to the wires reaching it. The coil's input is fed by contacts b
		// and c in parallel, so it gets two sources and the group is wired-or.
		LinksGroup toCoil = top.cinToLinkG.get(q.getConnsIn().get(0));
		assertTrue(toCoil.isWiredOr());
		assertEquals(Arrays.asList(b.getConnsOut().get(0), c.getConnsOut().get(0)), toCoil.getCpouts());
		// Contact a takes its input from the left rail; the coil's output goes to the right rail.
		assertTrue(top.cinToLinkG.get(a.getConnsIn().get(0)).isLeftRail());
		assertTrue(top.coutToLinkG.get(q.getConnsOut().get(0)).isRightRail());
		// one network per rung (set and reset are two), the rails outside; a coil runs after its
		// contacts
		assertEquals(4, top.getNetworksCount());
		// The first rung lists a, then the parallel b and c, then coil q.
		assertEquals(Arrays.asList(a, b, c, q), top.getLabelsAndNodesForNetwork(1));
	}

	/**
	 * An FBD body: GT (on top) fed by ADD (below it) and feeding a jump through a connector; a
	 * label above the second network; a label below everything.
	 */
	@Test
	void blocksRunAfterTheBlocksFeedingThemAndLabelsHeadTheirNetwork()
	{
		Pou pou = ModelUtils.createPou("F", PouLangEnum.FBD, PouTypeEnum.PROGRAM, null);
		// GT is drawn at y 0 and ADD at y 50, below it, so the order ADD before GT can only come
		// from the link.
		Block gt = block(pou, "GT", 100, 0);
		Block add = block(pou, "ADD", 101, 50);
		Gnode jump = node(pou, LadderFactory.eINSTANCE.createJump(), "L1", 102, 90, 0);
		// The connector begin and its continuation are both named c.
		Gnode begin = node(pou, LadderFactory.eINSTANCE.createConnectorBegin(), "c", 107, 60, 0);
		Gnode cont = node(pou, LadderFactory.eINSTANCE.createConnectorEnd(), "c", 108, 60, 10);
		// Label L1 at y 100 sits between the first drawing (y 0 to 90) and expr and var at y 120,
		// so it heads network 2. END at y 300 is alone and forms network 3.
		Gnode label = node(pou, LadderFactory.eINSTANCE.createLabel(), "L1", 103, 0, 100);
		Gnode expr = node(pou, LadderFactory.eINSTANCE.createExpression(), "TRUE", 104, 0, 120);
		Gnode var = node(pou, LadderFactory.eINSTANCE.createVarRef(), "v", 105, 60, 120);
		Gnode end = node(pou, LadderFactory.eINSTANCE.createLabel(), "END", 106, 0, 300);
		// Each link joins output 0 of the source to input in of the target; GT's second input gets
		// no link.
		link(add, gt, 0);
		link(gt, begin, 0);
		link(cont, jump, 0);
		link(expr, var, 0);

		PouWithTopology top = new PouWithTopology(pou);
		assertEquals(3, top.getNetworksCount());
		List<Gnode> first = top.getLabelsAndNodesForNetwork(1);
		// Nine nodes minus three in network 2 and one in network 3 leaves five: ADD, GT, the
		// connector pair and the jump.
		assertEquals(5, first.size());
		// execOrder is stored on the nodes once the topology is built; ADD comes before GT even
		// though GT is drawn above it.
		assertTrue(add.getExecOrder() < gt.getExecOrder() && gt.getExecOrder() < jump.getExecOrder());
		assertTrue(first.indexOf(add) < first.indexOf(gt) && first.indexOf(gt) < first.indexOf(jump));
		// the connector joins the wires: the jump reads GT's output
		assertEquals(gt.getConnsOut().get(0), top.cinToLinkG.get(jump.getConnsIn().get(0)).getCpoutOne());
		// The connector pair is passed over, so the jump's only feeding node is GT.
		assertEquals(Arrays.asList(gt), top.getAntecessors(jump));
		assertEquals(Arrays.asList(label, expr, var), top.getLabelsAndNodesForNetwork(2));
		assertEquals(Arrays.asList(end), top.getLabelsAndNodesForNetwork(3));
		// GT.IN2 is not connected: no wire, so nothing feeds it
		assertNull(top.cinToLinkG.get(gt.getConnsIn().get(1)));
		assertEquals(Arrays.asList(add), top.getAntecessors(gt));
	}

	private static Gnode node(Pou pou, int localId)
	{
		return ModelUtils.getGnodeFromLocalId(pou, localId);
	}

	private static Gnode node(Pou pou, Gnode n, String name, int localId, int x, int y)
	{
		// The name is set by prepareNewGnode, then the id and position; only then is the node
		// added to the POU. The node is returned so callers can keep it.
		ModelUtils.prepareNewGnode(n, name);
		n.setLocalId(localId);
		n.setPosition(new DtPosition(x, y));
		ModelUtils.addNodeToPou(n, pou);
		return n;
	}

	private static Block block(Pou pou, String type, int localId, int y)
	{
		// Every block gets inputs IN1 and IN2 and one output OUT, is placed at x 30, and takes its
		// type as its node name.
		Block b = ModelUtils.createBlockSimple(type, false, false);
		ModelUtils.addConnectionPointIn(b, "IN1", "", false);
		ModelUtils.addConnectionPointIn(b, "IN2", "", false);
		ModelUtils.addConnectionPointOut(b, "OUT");
		node(pou, b, type, localId, 30, y);
		return b;
	}

	private static void link(Gnode src, Gnode target, int in)
	{
		// The link is not added to the POU here; only its target input and its source, always
		// output 0, are set.
		Link l = LadderFactory.eINSTANCE.createLink();
		l.setTarget(target.getConnsIn().get(in));
		l.setSrc(src.getConnsOut().get(0));
	}
}
