<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<pou comment="a lamp held on by its own contact: on with start, off with stop" lang="LD" name="Lamp" type="PROGRAM">
  <interface>
    <var constant="false" datatype="BOOL" name="start" retain="false" type="VAR"/>
    <var constant="false" datatype="BOOL" name="stop" retain="false" type="VAR"/>
    <var constant="false" datatype="BOOL" name="lamp" retain="false" type="VAR"/>
  </interface>
  <worksheet>
    <Rail height="96" localId="100" width="1" x="36" y="36">
      <out name="" y="0"/>
    </Rail>
    <Rail height="96" localId="101" width="1" x="228" y="36">
      <in edge="" name="" negated="false" y="0">
        <link id="6" out="0" src="113"/>
      </in>
    </Rail>
    <Contact cType=" " height="24" localId="110" name="start" width="24" x="48" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="1" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Contact cType=" " height="24" localId="112" name="lamp" width="24" x="48" y="96">
      <in edge="" name="" negated="false" y="6">
        <link id="2" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Contact cType="/" height="24" localId="111" name="stop" width="24" x="120" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="3" out="0" src="110"/>
        <link id="4" out="0" src="112">
          <bendpoint x="96" y="102"/>
          <bendpoint x="96" y="54"/>
        </link>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Coil cType=" " height="24" localId="113" name="lamp" width="24" x="192" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="5" out="0" src="111"/>
      </in>
      <out name="" y="6"/>
    </Coil>
  </worksheet>
</pou>
