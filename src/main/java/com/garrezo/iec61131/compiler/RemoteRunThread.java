package com.garrezo.iec61131.compiler;

class RemoteRunThread extends Thread {

    final RemoteCompiler owner;

    RemoteRunThread (RemoteCompiler owner) {
        this.owner = owner;
    }

    @Override
    public void run()  {
        // The code stays -2 until runRemote records a result; then the task ends.
        this.owner.resultCode = -2;  
        this.owner.runRemote();
        this.owner.end();
    }
}
