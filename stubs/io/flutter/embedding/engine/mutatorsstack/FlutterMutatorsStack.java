// Stand-in for the Flutter embedding's io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack
// (the engine is not served): the transforms and clips the engine gives a platform view; this
// stand-in's engine draws nothing and gives none.
package io.flutter.embedding.engine.mutatorsstack;

public class FlutterMutatorsStack {
}
