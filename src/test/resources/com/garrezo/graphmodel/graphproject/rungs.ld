<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<pou comment="two contacts in series and one in parallel, a timer, set and reset" lang="LD" name="RUNGS" type="FUNCTION_BLOCK">
  <interface>
    <var constant="false" datatype="BOOL" name="a" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="b" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="c" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="d" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="s" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="r" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="q" retain="false" type="OUTPUT"/>
    <var constant="false" datatype="BOOL" name="q2" retain="false" type="OUTPUT"/>
    <var constant="false" datatype="BOOL" init="FALSE" name="q3" retain="false" type="OUTPUT"/>
  </interface>
  <worksheet>
    <Rail height="312" localId="100" width="1" x="36" y="36">
      <out name="" y="0"/>
    </Rail>
    <Rail height="312" localId="101" width="1" x="228" y="36">
      <in edge="" name="" negated="false" y="0">
        <link id="6" out="0" src="113"/>
        <link id="11" out="0" src="123"/>
        <link id="14" out="0" src="131"/>
        <link id="17" out="0" src="133"/>
      </in>
    </Rail>
    <Contact cType=" " height="24" localId="110" name="a" width="24" x="48" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="1" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Contact cType=" " height="24" localId="111" name="b" width="24" x="96" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="2" out="0" src="110"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Contact cType=" " height="24" localId="112" name="c" width="24" x="48" y="96">
      <in edge="" name="" negated="false" y="6">
        <link id="4" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Coil cType=" " height="24" localId="113" name="q" width="24" x="192" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="3" out="0" src="111"/>
        <link id="5" out="0" src="112">
          <bendpoint x="132" y="102"/>
          <bendpoint x="132" y="54"/>
        </link>
      </in>
      <out name="" y="6"/>
    </Coil>
    <Contact cType="/" height="24" localId="120" name="d" width="24" x="48" y="168">
      <in edge="" name="" negated="false" y="6">
        <link id="7" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Expression height="24" localId="121" name="T#20ms" width="24" x="48" y="204">
      <out name="" y="6"/>
    </Expression>
    <Block comment="on delay" fb="true" height="24" localId="122" name="TON" varName="t1" width="24" x="96" y="168">
      <in edge="" name="IN" negated="false" y="6">
        <link id="8" out="0" src="120"/>
      </in>
      <in edge="" name="PT" negated="false" y="18">
        <link id="9" out="0" src="121">
          <bendpoint x="84" y="210"/>
          <bendpoint x="84" y="186"/>
        </link>
      </in>
      <out name="Q" y="6"/>
      <out name="ET" y="18"/>
    </Block>
    <Coil cType=" " height="24" localId="123" name="q2" width="24" x="192" y="168">
      <in edge="" name="" negated="false" y="6">
        <link id="10" out="0" src="122"/>
      </in>
      <out name="" y="6"/>
    </Coil>
    <Contact cType=" " height="24" localId="130" name="s" width="24" x="48" y="264">
      <in edge="" name="" negated="false" y="6">
        <link id="12" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Coil cType="S" height="24" localId="131" name="q3" width="24" x="192" y="264">
      <in edge="" name="" negated="false" y="6">
        <link id="13" out="0" src="130"/>
      </in>
      <out name="" y="6"/>
    </Coil>
    <Contact cType=" " height="24" localId="132" name="r" width="24" x="48" y="312">
      <in edge="" name="" negated="false" y="6">
        <link id="15" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Coil cType="R" height="24" localId="133" name="q3" width="24" x="192" y="312">
      <in edge="" name="" negated="false" y="6">
        <link id="16" out="0" src="132"/>
      </in>
      <out name="" y="6"/>
    </Coil>
  </worksheet>
</pou>
